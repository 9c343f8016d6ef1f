/*
 * A CommonSettingItem row for a gender choice that hides the arrow in each constructor and marks
 * the chosen row with the bound icon. The selection is kept in its own field, which isSelected
 * returns, instead of in the view's selected state.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SettingItemGender extends CommonSettingItem{

	public SettingItemGender(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setArrowVisiable(false);
	}

	public SettingItemGender(Context context, AttributeSet attrs) {
		super(context, attrs);
		setArrowVisiable(false);
	}

	public SettingItemGender(Context context, int leftSrcResId) {
		super(context, leftSrcResId);
		setArrowVisiable(false);
	}
	
	private boolean isSelected;

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	@Override
	public void setSelected(boolean isSelected) {
		// super is not called. INVISIBLE keeps the icon's space, so selected and unselected rows
		// stay aligned.
		this.isSelected = isSelected;
		if (isSelected) {
			ivBound.setVisibility(VISIBLE);
		}else{
			ivBound.setVisibility(INVISIBLE);
		}
	}

}
