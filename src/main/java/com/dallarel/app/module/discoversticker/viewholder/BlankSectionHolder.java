/*
 * Wraps a TextView used as a placeholder section: it shows a hint text with an image above it and
 * lets callers set the section's height in pixels or in any TypedValue unit.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;

public class BlankSectionHolder extends BaseSectionHolder {
	
	public static final IGenerator<BlankSectionHolder> GENERATOR = new LayoutGenerator<BlankSectionHolder>(BlankSectionHolder.class, 
			R.layout.discover_section_blank);
	
	private TextView hint;
	

	protected BlankSectionHolder(View v) {
		super(v);
		// The inflated root view is itself the TextView, so the cast depends on the layout's root
		// element.
		this.hint = (TextView) v;
	}
	
	public void setBlankHint(int textId, int imgId){
		// A textId of 0 clears the text instead of looking up a resource; an imgId of 0 sets no
		// top drawable.
		this.hint.setText(textId == 0 ? null : getResources().getString(textId));
		this.hint.setCompoundDrawablesWithIntrinsicBounds(0, imgId, 0, 0);
	}
	
	public void setBlankHint(int imgId, String text){
		this.hint.setText(text);
		this.hint.setCompoundDrawablesWithIntrinsicBounds(0, imgId, 0, 0);
	}
	
	/**
	 * Needs the view to already have layout params, otherwise this throws a NullPointerException.
	 */
	public void setHeight(int height){
		getView().getLayoutParams().height = height;
		getView().requestLayout();
	}
	
	/**
	 * Converts before assigning, e.g. height 48 with COMPLEX_UNIT_DIP on a density-2.0 screen
	 * gives 96 pixels.
	 */
	public void setHeightDimen(int height, int unit){
		getView().getLayoutParams().height = (int) TypedValue.applyDimension(unit, height,
				getResources().getDisplayMetrics());
		getView().requestLayout();
	}

}
