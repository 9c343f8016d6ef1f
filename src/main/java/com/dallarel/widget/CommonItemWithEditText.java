/*
 * A settings row with a title and an editable field, inflated from one layout, whose methods
 * mostly forward to the title TextView or the EditText. A touch on the row resets its title colour
 * and background, and a release inside its bounds fires a click; pressing does not change its
 * look.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.tornerex.lib.util.device.DeviceConfig;

public class CommonItemWithEditText extends RelativeLayout {
	private TextView tvTitle;
	private EditText et;

	/**
	 * Both start at 0 until setBackgourndId runs, and unFocusIt passes backgroundId to
	 * setBackgroundResource, which clears the background while it is 0.
	 */
	private int backgroundId, backgroundFocusId;

	int paddingTop = (int)(DeviceConfig.getDensity() * 3);
	@SuppressWarnings("unused")
    int paddingLeft = (int)(DeviceConfig.getDensity() * 12);
	
	public CommonItemWithEditText(Context context) {
		super(context);
		init();
	}
	
	public CommonItemWithEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CommonItemWithEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public EditText getEditRef() {
	    return et;
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.setting_item_with_edittext, this);
		tvTitle = (TextView) findViewById(R.id.v4_setting_i6_tv_title);
		et = (EditText) findViewById(R.id.v4_setting_i6_et);
		unFocusIt();
	}
	
	/**
	 * Replaces the title's layout params with new ones, so any RelativeLayout rules the XML gave
	 * the title are dropped; height becomes wrap_content.
	 */
	public void setTitleWidthByDp(int dp) {
		LayoutParams lp = new LayoutParams(
				DeviceConfig.getPxByDp(dp), 
				LayoutParams.WRAP_CONTENT);
		tvTitle.setLayoutParams(lp);
	}
	
	public void setEditInputType(int type) {
		et.setInputType(type);
	}
	
	public void setEditHint(String hint) {
		et.setHint(hint);
	}
	
	public void requestEditFocus() {
		et.requestFocus();
	}
	
	public void setEtCursorEnd() {
		// Places the cursor after the last character, e.g. after index 5 for "hello".
		et.setSelection(et.getText().toString().length());
	}
	
	public String getEtText() {
		return et.getText().toString();
	}
	
	public void setText(String title) {
		tvTitle.setText(title);
	}
	
	public void setText(int id) {
		tvTitle.setText(id);
	}
	
	public void setEditText(String msg) {
		et.setText(msg);
	}
	
	public void setEditTextColor(int color) {
		et.setTextColor(color);
	}
	
	/**
	 * true calls setEnabled(true); false only clears focusability, leaving the enabled state and
	 * any earlier focusability change as they are.
	 */
	public void setEditTextEnable(boolean flag) {
		if(flag) {
			et.setEnabled( true );
		} else {
			et.setFocusable( false );
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		
		switch(action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			focusIt();
			break;
		case MotionEvent.ACTION_CANCEL:
			unFocusIt();
			break;
		case MotionEvent.ACTION_UP:
			actionUp(x, y);
			break;
		}
		return true;
	}
	
	public void setBackgourndId(int id, int fid) {
		backgroundId = id;
		backgroundFocusId = fid;
	}
	
	private void focusIt() {
	}
	
	public void unFocusIt() {
		tvTitle.setTextColor(0xFF3C3C3C);
		setBackgroundResource(backgroundId);
	}
	
	private void actionUp(float x, float y) {
		unFocusIt();
		// Strict bounds: a release exactly on the left or top edge, or outside the row, resets the
		// look without clicking.
		if(x > 0 && y > 0 && x < getWidth() && y < getHeight()) {
			performClick();
		}
	}
	
	public void setHintText(String text)
	 {
	     if(et != null)
	     {
	         et.setHint(text);
	     }
	 }
	
	public void setHintColor(int color)
	{
	    if(et != null)
        {
            et.setHintTextColor(color);
        }
	}
}
