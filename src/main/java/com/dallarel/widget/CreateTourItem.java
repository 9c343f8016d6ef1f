/*
 * A row view that inflates its layout into itself and changes its look on touch. A finger down
 * switches the wrapper background and title color to the focused look, and a lift or cancel
 * restores the normal look. A lift also calls performClick, so click listeners run.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;

public class CreateTourItem extends RelativeLayout {

	private TextView tvTitle;
	private View contentContainer;

	/**
	 * Passed to setBackgroundResource, so these are resource ids; both are 0 until setBgColor is
	 * called.
	 */
	private int backgroundColorUnfocus, backgroundColorFocus;

	public CreateTourItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CreateTourItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CreateTourItem(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_create_tour,
				this);
		tvTitle = (TextView) findViewById(R.id.txt_tour);
		contentContainer = findViewById(R.id.item_wrapper);

		// default bg
		unFocusIt();
	}

	public void unFocusIt() {
		// During construction the id is still 0, and setBackgroundResource(0) removes the
		// background.
		contentContainer.setBackgroundResource(backgroundColorUnfocus);
		tvTitle.setTextColor(Color.WHITE);
	}

	public void focusIt() {
		contentContainer.setBackgroundResource(backgroundColorFocus);
		tvTitle.setTextColor(0xFFB0DBFF);
	}

	public void setText(String txt) {
		tvTitle.setText(txt);
	}

	// 手指触摸时触发
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 事件分类
		int eventAction = event.getAction();

		// 根据不同的action做出不同的反应
		switch (eventAction & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			focusIt();
			break;
		case MotionEvent.ACTION_CANCEL:
			unFocusIt();
			break;
		case MotionEvent.ACTION_UP:
			unFocusIt();
			performClick();
			break;

		}

		// Returns true for every event so this view gets the rest of the gesture. Moving the
		// finger off the view does not restore the normal look.
		return true;
	}

	/**
	 * The new values are not applied at once; they take effect on the next focusIt or unFocusIt.
	 */
	public void setBgColor(int colorUnfocus, int colorFocus) {
		backgroundColorUnfocus = colorUnfocus;
		backgroundColorFocus = colorFocus;
	}
}
