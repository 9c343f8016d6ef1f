/*
 * A category row with a left icon, a title and an optional arrow that draws its own pressed state.
 * A press turns the arrow and title white and applies the focus background. Release or cancel
 * restores the gray arrow, dark title and normal background, and a release inside the bounds calls
 * performClick. setViewDisable greys the title and makes touches be swallowed without feedback or
 * click until setViewEnable is called. The two background ids come only from setBackgourndId.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;

public class FindFriendCategoryItem extends RelativeLayout {

	private TextView tvTitle;
	private ImageView ivArrow;
	private ImageView iconCatgory;
	/**
	 * Both ids stay 0 until setBackgourndId is called, and setBackgroundResource with 0 removes
	 * the background.
	 */
	private int backgroundId;
	private int backgroundFocusId;
	private boolean isViewEnable = true;

	public FindFriendCategoryItem(Context context) {
		super(context);
		init();
	}

	public FindFriendCategoryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FindFriendCategoryItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.find_friend_category_item, this);
		tvTitle = (TextView) findViewById(R.id.v4_setting_i1_tv_title);
		ivArrow = (ImageView) findViewById(R.id.v4_setting_i1_iv_arrow);
		iconCatgory = (ImageView)findViewById(R.id.icon_category);
	}
	
	public void setText(String title){
		tvTitle.setText(title);
	}
	
	public void setTextTitleSizeByDp(int size) {
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	public void setBackgourndId(int backgroundId, int backgroundFocusId){
		this.backgroundId = backgroundId;
		this.backgroundFocusId = backgroundFocusId;
	}
	
	public void setArrowVisiable(boolean isArrowVisable){
		if(isArrowVisable)
			ivArrow.setVisibility(View.VISIBLE);
		else
			ivArrow.setVisibility(View.GONE);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled, events are still consumed by the return below, so neither highlight nor
		// click happens.
		if (isViewEnable) {
			int action = (event.getAction() & MotionEvent.ACTION_MASK);
			float x = event.getX();
			float y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				focusIt();
				break;
			case MotionEvent.ACTION_UP:
				actionUp(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
				unFocusIt();
				break;
			}
		}
		return true;
	}

	private void focusIt() {
		ivArrow.setImageResource(R.drawable.icon_arrow_white);
		tvTitle.setTextColor(Color.WHITE);
		setBackgroundResource(backgroundFocusId);
	}

	public void unFocusIt() {
		ivArrow.setImageResource(R.drawable.icon_right_arrow_gray_24);
		tvTitle.setTextColor(0xFF3C3C3C);
		setBackgroundResource(backgroundId);
	}

	private void actionUp(float x, float y) {
		unFocusIt();
		// Same strict bounds check: dragging off the row before lifting cancels the click but
		// still unhighlights.
		if (x > 0 && y > 0 && x < getWidth() && y < getHeight()) {
			performClick();
		}
	}
	
	/**
	 * Restores the title color and normal background; the arrow icon is not touched here.
	 */
	public void setViewEnable(){
		tvTitle.setTextColor(0xFF3C3C3C);
		setBackgroundResource(backgroundId);
		isViewEnable = true;
	}
	
	/**
	 * Only the title is greyed; the background and arrow keep whatever state they had.
	 */
	public void setViewDisable(){
		tvTitle.setTextColor(0xFFCCCCCC);
		isViewEnable = false;
	}
	
	/**
	 * Any false value goes to the else branch and clears fake bold, so a row set to bold earlier
	 * loses it again.
	 */
	public void setBold(boolean isBold){
		if(isBold && tvTitle != null){
			tvTitle.getPaint().setFakeBoldText(true);
		}else{
			//此处不确定，如果上面的设置不会影响其他控件则不需要此行
			tvTitle.getPaint().setFakeBoldText(false);
		}
	}
	/**
	 * The icon is set only if the layout supplied an icon_category view.
	 */
	public void setLeftIcon(int iconResId){
		if(iconCatgory != null){
			iconCatgory.setImageResource(iconResId);
		}
	}
}
