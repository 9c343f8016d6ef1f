/*
 * Holder for one filter-choice cell. setData shows a title and a preview bitmap, showLine toggles
 * a divider, and setSelected toggles a mask drawn over the cell.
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

public class V6CellHolderPosterFilter extends ViewHolder {

	public final static IGenerator<V6CellHolderPosterFilter> GENERATOR = new LayoutGenerator<V6CellHolderPosterFilter>(V6CellHolderPosterFilter.class, R.layout.v6_cell_poster_filter);

	private ImageView image;
	private TextView name;
	private View line;
	private View mask;

	protected V6CellHolderPosterFilter(View view) {
		super(view);
		image = (ImageView) findViewById(R.id.image);
		name = (TextView) findViewById(R.id.name);
		line = findViewById(R.id.line);
		mask = findViewById(R.id.mask);
	}

	public void setData(String title, Bitmap b){
		name.setText(title);
		image.setImageBitmap(b);
	}
	
	public void showLine(boolean show){
		// INVISIBLE rather than GONE keeps the divider's space, so toggling it does not shift the
		// cell layout.
		line.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setSelected(boolean selected){
		mask.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
	}
	
}
