/*
 * A search-hint row that inflates its own layout and gives press feedback by swapping the
 * background of its content view. A touch-down shows the focus background. A release restores the
 * normal one and clicks only if the finger is still inside the row, and a cancel just restores it.
 * While disabled, touches still return true, so the row takes the gesture without reacting.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;

public class SearchHintItem extends RelativeLayout{
	
	protected TextView tvTitle;
	protected View content;
	
	protected boolean isViewEnable = true;

	protected ImageView iconSearch;
	
	protected int	backgroundId;
	protected int	backgroundFocusId;
	
	public SearchHintItem(Context context, int type) {
		super(context);
		init();
	}
	
	public SearchHintItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SearchHintItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.cell_search_hint, this);
		tvTitle = (TextView) findViewById(R.id.search_text);
		iconSearch = (ImageView) findViewById(R.id.icon_search);
		content = findViewById(R.id.content);

		// Defaults until setBackgourndId is called, and both are used as resource ids.
		backgroundId = R.color.white;
		backgroundFocusId = R.drawable.item_clicked_bg;
	}
	
	public void setText(String title) {
		tvTitle.setText(title);
	}
	
	public void setText(int resId) {
		tvTitle.setText(resId);
	}
	
	public void setTextTitleSizeByDp(int dp) {
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
	}
	
	/**
	 * This only stores the ids. They show on the next press or release, not right away.
	 */
	public void setBackgourndId(int id, int fid) {
		backgroundId = id;
		backgroundFocusId = fid;
	}
	
	public void setArrowVisiable(boolean v) {
		if (v) {
			iconSearch.setVisibility(View.VISIBLE);
		} else {
			iconSearch.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isViewEnable) {
			final int action = event.getAction();
			final int act = action & MotionEvent.ACTION_MASK;
			float x = 0;
			float y = 0;
			switch(act) {
			case MotionEvent.ACTION_DOWN:
				focusIt();
				break;
			case MotionEvent.ACTION_UP:
				x = event.getX();
				y = event.getY();
				actionUp(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
				unFocusIt();
				break;
			default:
			}
		}
		// Returning true in every case, including the disabled one, keeps the rest of the gesture
		// here and stops it reaching the views behind.
		return true;
	}

	private void focusIt() {
		content.setBackgroundResource(backgroundFocusId);
	}

	public void unFocusIt() {
		content.setBackgroundResource(backgroundId);
	}

	private void actionUp(float x, float y) {
		unFocusIt();
		// The bounds test is strict. For a row 300 wide, a release at x = 150 clicks, while x = 0
		// or x = 300 does not.
		if (x > 0 && y > 0 && x < getWidth() && y < getHeight()) {
			performClick();
		}
	}

	public void setViewEnable() {
		// This sets the row's own background, not that of the content view that focusIt and
		// unFocusIt change.
		setBackgroundResource(backgroundId);
		isViewEnable = true;
	}

	public void setViewDisable() {
		isViewEnable = false;
	}
	
	public void setBold(boolean isBold) {
		if (isBold && tvTitle != null) {
			tvTitle.getPaint().setFakeBoldText(true);
		} else {
			tvTitle.getPaint().setFakeBoldText(false);
		}
	}

}
