/*
 * A CommonSettingItem row for the phone number. Each constructor sets the tag colour from a
 * resource, and setBinded shows either the bound icon or the arrow.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dallarel.activity.R;

public class SettingItemPhone extends CommonSettingItem {

	public SettingItemPhone(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTagColor(getResources().getColor(R.color.setting_info_gray));
	}

	public SettingItemPhone(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTagColor(getResources().getColor(R.color.setting_info_gray));
	}

	public SettingItemPhone(Context context, int leftSrcResId) {
		super(context, leftSrcResId);
		setTagColor(getResources().getColor(R.color.setting_info_gray));
	}

	public void setBinded(boolean bBinded){
		// The two icons are always swapped together and use INVISIBLE, so their space is kept
		// whichever one shows.
		if (bBinded){
			ivArrow.setVisibility(INVISIBLE);
			ivBound.setVisibility(VISIBLE);
		}
		else{
			ivArrow.setVisibility(VISIBLE);
			ivBound.setVisibility(INVISIBLE);
		}
	}
}
