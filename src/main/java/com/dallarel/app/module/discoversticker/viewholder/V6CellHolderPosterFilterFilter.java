/*
 * Holder for a filter-choice cell that has no divider: setData shows a title and a preview bitmap,
 * and setSelected shows or hides a selection mask.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

public class V6CellHolderPosterFilterFilter extends ViewHolder {

	public final static IGenerator<V6CellHolderPosterFilterFilter> GENERATOR = new LayoutGenerator<V6CellHolderPosterFilterFilter>(V6CellHolderPosterFilterFilter.class, R.layout.v6_cell_poster_filter_filter);

	private ImageView image;
	private TextView name;
	private View mask;

	protected V6CellHolderPosterFilterFilter(View view) {
		super(view);
		image = (ImageView) findViewById(R.id.image);
		name = (TextView) findViewById(R.id.name);
		mask = findViewById(R.id.mask);
	}

	public void setData(String title, Bitmap b){
		name.setText(title);
		image.setImageBitmap(b);
	}
	
	public void setSelected(boolean selected){
		// INVISIBLE keeps the mask's space, so selecting a cell never changes its layout.
		mask.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
	}
	
}
