/*
 * Builds a row from item_clear_cache around a title TextView and acts as its own pressed-state
 * button. Down shows the focus background with white text, up or cancel restores the normal look,
 * and a click fires only if the finger lifts inside the bounds. Both background ids must be given
 * through setBackgourndId before touches, since the focus helpers apply them. Disabling greys the
 * text and makes touches do nothing.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;

public class ItemClearCache extends RelativeLayout {
	private TextView tvTitle;
	private boolean isViewEnable = true;//记录功能按钮有效性
	private int backgroundId;
	private int backgroundFocusId;
	
	public ItemClearCache(Context context) {
		super(context);
		init();
	}

	public ItemClearCache(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ItemClearCache(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.item_clear_cache, this);
		tvTitle = (TextView) findViewById(R.id.txt_title);
	}
	
	public void setText(String title){
		tvTitle.setText(title);
	}
	
	public void setTextTitleSizeByDp(int dp){
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
	}
		
	public void setBackgourndId(int id,int fid){
		backgroundId = id;
		backgroundFocusId = fid;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (isViewEnable) {
			int action = event.getAction();
			// Masking strips the pointer index bits so multi-touch actions match the plain
			// constants.
			int actionId = action & MotionEvent.ACTION_MASK;
			float x = event.getX();
			float y = event.getY();

			switch (actionId) {
			case MotionEvent.ACTION_CANCEL:
				unFocusIt();
				break;
			case MotionEvent.ACTION_UP:
				actionUp(x, y);
				break;
			case MotionEvent.ACTION_DOWN:
				focusIt();
				break;
			}
		}
		// Returning true keeps the gesture here even while disabled, so a disabled item swallows
		// touches.
		return true;
	}

	private void focusIt() {
		tvTitle.setTextColor(0xFFFFFFFF);
		setBackgroundResource(backgroundFocusId);
	}

	public void unFocusIt() {
		tvTitle.setTextColor(0xFF3C3C3C);
		setBackgroundResource(backgroundId);
	}

	private void actionUp(float x, float y) {
		unFocusIt();
		// Bounds are strict: with width 200, a release at x 199 clicks but x 200 or x 0 does not.
		if (x > 0 && y > 0 && x < getWidth() && y < getHeight()) {
			performClick();
		}
	}
	
	/***
	 * 开启此功能按钮
	 */
	public void setViewEnable(){
		tvTitle.setTextColor(0xFF3C3C3C);
		setBackgroundResource(backgroundId);		
		isViewEnable = true;
	}
	/***
	 * 失效此功能按钮
	 */
	public void setViewDisable(){
		// The background is left as it was; only text color and the flag change.
		tvTitle.setTextColor(0xFFCCCCCC);
		isViewEnable = false;
	}
	
	public void setBold(boolean isBold){
		if(isBold&&tvTitle!=null){
			tvTitle.getPaint().setFakeBoldText(true);
		} else{
			tvTitle.getPaint().setFakeBoldText(false);
		}
	}
}
