/*
 * A list row that inflates a name-and-last-message layout into itself and swaps text colours and
 * background while pressed; onTouchEvent calls focusIt on press and unFocusIt on cancel or
 * release.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;

public class BlackUserItem extends RelativeLayout {
	private TextView userName, words;
	
	/**
	 * Resting and pressed backgrounds; setBackgourndId replaces both, and the change shows only at
	 * the next focusIt or unFocusIt call.
	 */
	private int backgroundId = R.color.white;
	private int backgroundFocusId = R.drawable.item_clicked_bg;

	public BlackUserItem(Context context) {
		super(context);
		init();
	}
	
	public BlackUserItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public BlackUserItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.cell_black_user, this);
		userName = (TextView) findViewById(R.id.title);
		words = (TextView) findViewById(R.id.lastword);
		
		unFocusIt();
	}
	
	public void unFocusIt() {
		userName.setTextColor(0xFF333333);
		words.setTextColor(0xFF6B6B6B);
		setBackgroundResource(backgroundId);
	}
	
	public void focusIt() {
		userName.setTextColor(Color.WHITE);
		words.setTextColor(Color.WHITE);
		setBackgroundResource(backgroundFocusId);
	}
	
	public void setBackgourndId(int id, int fid) {
		backgroundId = id;
		backgroundFocusId = fid;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// Highlight the item while it is pressed.
		switch(action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			focusIt();
			break;
		case MotionEvent.ACTION_CANCEL:
			unFocusIt();
			break;
		case MotionEvent.ACTION_UP:
			unFocusIt();
			// Clicks on every release, without checking that the finger is still inside the row.
			performClick();
			break;
		}
		// Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view.
		return true;
	}
}
