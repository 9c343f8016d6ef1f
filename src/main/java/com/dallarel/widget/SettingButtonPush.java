/*
 * A settings button for a push test that shows one of three states as its title text, chosen with
 * setTestState. While the state is anything other than STATE_ORI, onTouchEvent consumes touches
 * without passing them to SettingButton, so only the untested row gives a press effect and a
 * click.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dallarel.activity.R;
import com.tornerex.lib.util.text.StringUtil;

/**
 * 推送测试点击条目
 */
public class SettingButtonPush extends SettingButton{

	//状态常量，未测试，测试中，已测试
	public final static int STATE_ORI = 0;
	public final static int STATE_TESTING = 1;
	public final static int STATE_TESTED = 2;
	//推送功能测试的当前状态
	private int testState;
	
	public SettingButtonPush(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SettingButtonPush(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingButtonPush(Context context) {
		super(context);
	}
	
	/**
	 * STATE_ORI; STATE_TESTING; STATE_TESTED 
	 * @return
	 */
	public int getTestState() {
		return testState;
	}

	/**
	 * STATE_ORI =0; STATE_TESTING =1;	STATE_TESTED =2;
	 * @param testState the testState to set
	 */
	public void setTestState(int testState) {
		// The value is always stored, but one outside the three constants leaves the title
		// unchanged. The tested state's string is wrapped with a hex colour through StringUtil
		// before it is shown.
		this.testState = testState;
		switch (testState) {
		case STATE_ORI:
			tvTitle.setText(StringUtil.getStringRes(R.string.nofi_test));
			break;
		case STATE_TESTED:
			tvTitle.setText(StringUtil.getColorFontString(StringUtil.getStringRes(R.string.nofi_tested), "#71DC03"));
			break;
		case STATE_TESTING:
			tvTitle.setText(StringUtil.getStringRes(R.string.nofi_testing));
			break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning true here swallows the touch with no press effect and no click.
		if (testState != STATE_ORI) {
			return true;
		}else{
			return super.onTouchEvent(event);
		}
	}
	
}
