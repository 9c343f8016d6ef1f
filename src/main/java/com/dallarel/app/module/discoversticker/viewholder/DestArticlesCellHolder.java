/*
 * Fills an article-count cell: a count with a left drawable, a unit label, a shared text color and
 * the unit's text size in dp.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

public class DestArticlesCellHolder extends ViewHolder{
	
	public static final IGenerator<DestArticlesCellHolder> GENERATOR = new LayoutGenerator<DestArticlesCellHolder>(
			DestArticlesCellHolder.class, R.layout.discover_cell_dest_articles);
	
	private TextView count = (TextView) findViewById(R.id.count);
	private TextView unit = (TextView) findViewById(R.id.unit);

	protected DestArticlesCellHolder(View v) {
		super(v);
	}
	
	public void setData(String count, String unit, int resId){
		// A resId of 0 sets no drawable to the left of the count.
		this.count.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		this.count.setText(count);
		this.unit.setText(unit);
	}
	
	/**
	 * Takes a color value, not a resource id, and applies it to both texts.
	 */
	public void setTextColor(int color){
		this.count.setTextColor(color);
		this.unit.setTextColor(color);
	}

	public void setUnitTextSize(int size){
		this.unit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}
}
