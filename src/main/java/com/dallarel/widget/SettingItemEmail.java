/*
 * A CommonSettingItem row for the email address that shows its verification state. Each
 * constructor sets the tag colour from a resource. setVerifiedStatus then switches between the
 * bound icon and the arrow and sets a matching tag text.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dallarel.activity.R;

/**
 * 绑定email的控件
 */
public class SettingItemEmail extends CommonSettingItem{
	public static final int STATUS_VERIFIED = 0;
	public static final int STATUS_UNVERIFIED = 1;
	public static final int STATUS_WAITING_VERIFIED = 2;

	public SettingItemEmail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTagColor(getContext().getResources().getColor(R.color.setting_info_gray));
	}

	public SettingItemEmail(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTagColor(getContext().getResources().getColor(R.color.setting_info_gray));
	}

	public SettingItemEmail(Context context, int leftSrcResId) {
		super(context, leftSrcResId);
		setTagColor(getContext().getResources().getColor(R.color.setting_info_gray));
	}
	
	/**
	 * 设置当前email的验证状态
	 * STATUS_VERIFIED 0 : verified
	 * STATUS_UNVERIFIED 1 : unverified
	 * STATUS_WAITING_VERIFIED 2 : waiting_verified
	 * @param status
	 */
	public void setVerifiedStatus(int status){
		// Only a verified status shows the bound icon and hides the arrow, and it leaves the tag
		// text as it was. Unverified and waiting statuses show the arrow with a tag asking to
		// verify or saying it is waiting. Any other value, such as -1 or 3, falls to the default,
		// which prompts to bind. INVISIBLE keeps both icons' space, so the row does not shift
		// between states.
		switch (status) {
		case STATUS_VERIFIED:
			ivBound.setVisibility(VISIBLE);
			ivArrow.setVisibility(INVISIBLE);
			break;
		case STATUS_UNVERIFIED:
			ivBound.setVisibility(INVISIBLE);
			ivArrow.setVisibility(VISIBLE);
			setTag("验证");
			break;
		case STATUS_WAITING_VERIFIED:
			ivBound.setVisibility(INVISIBLE);
			ivArrow.setVisibility(VISIBLE);
			setTag("等待验证");
			break;
		default: 
			ivBound.setVisibility(INVISIBLE);
			ivArrow.setVisibility(VISIBLE);
			setTag("去绑定");
			break;
		}
	}

}
