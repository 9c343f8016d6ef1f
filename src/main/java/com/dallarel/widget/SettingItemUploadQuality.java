/*
 * A CommonSettingItem row for an upload quality option that hides the arrow in each constructor
 * and marks the selected option with the bound icon.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SettingItemUploadQuality extends CommonSettingItem{

	public SettingItemUploadQuality(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setArrowVisiable(false);
	}

	public SettingItemUploadQuality(Context context, AttributeSet attrs) {
		super(context, attrs);
		setArrowVisiable(false);
	}

	public SettingItemUploadQuality(Context context, int leftSrcResId) {
		super(context, leftSrcResId);
		setArrowVisiable(false);
	}
	
	
	@Override
	public void setSelected(boolean isSelected) {
		// No selection is stored and super is not called, so the view's own selected state does
		// not change. A hidden icon is GONE and gives up its space.
		if (isSelected) {
			ivBound.setVisibility(VISIBLE);
		}else{
			ivBound.setVisibility(GONE);
		}
	}

}
