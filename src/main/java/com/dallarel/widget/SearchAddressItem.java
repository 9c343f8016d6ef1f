/*
 * A two-line row for an address search result, with a title line, a smaller address line and a
 * check icon, inflated by init in every constructor. The row handles its own touches: a press
 * swaps in the focus background, and a release or cancel restores the idle look, with a release
 * also firing the click listener. Both background ids start at 0, so callers should set them with
 * setBackgourndId before the row is touched.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;

/**
 * 这是搜索到的地址的条目的view，
 * 现在是两行，第一行是地址，第二行是大地址
 * 可以通过 setText和setAddress分别设置第一行和第二行
 * 点击事件通过  setOnClickListener({@link OnClickListener}设置
 *
 */
public class SearchAddressItem extends RelativeLayout {

	//条目的地址
	private TextView tvTitle;
	//条目的大地址（省，市，区）
	private TextView tvAddress;
	//条目的背景图ID
	private int backgroundId;
	//当前点击后点亮的背景图ID
	private int backgroundFocusId;
	
	//选中的对勾
	private ImageView selectedIcon;
	//是否设置了选中
	private boolean isSelected;

	public SearchAddressItem(Context context) {
		super(context);
		init();
	}
	
	public SearchAddressItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchAddressItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Each constructor runs this. The views must be found before unFocusIt colours them, and since
	 * backgroundId is still 0 here, the row starts with no background resource.
	 */
	private void init(){
		//设置xml
		LayoutInflater.from(getContext()).inflate(R.layout.cell_search_item, this);
		
		//得到标题和地址
		tvTitle = (TextView) findViewById(R.id.txt_title);
		tvAddress = (TextView) findViewById(R.id.txt_address);
		selectedIcon = (ImageView) findViewById(R.id.icon_selected);
		unFocusIt();
	}
	
	/**
	 * 未按下时候的样子
	 */
	public void unFocusIt(){
		// The idle colours and icon are reapplied on every call, so this also serves as the reset
		// after a press or cancel.
		tvTitle.setTextColor(0xff333333);
		tvAddress.setTextColor(0xff9b9b9b);
		selectedIcon.setImageResource(R.drawable.icon_location_selected_blue);
		setBackgroundResource(backgroundId);
	}
	
	/**
	 * 按下时候的样子
	 */
	public void focusIt(){
		setBackgroundResource(backgroundFocusId);
	}
	
	/**
	 * 设置背景图ID
	 * @param id
	 */
	public void setBackgourndId(int id, int fid){
		backgroundId = id;
		backgroundFocusId = fid;
	}
	
	/**
	 * 设置怎样文字
	 * @param text
	 */
	public void setText(String text){
		tvTitle.setText(text);
	}
	
	/**
	 * 设置文字
	 * @param codeId
	 */
	public void setText(int codeId){
		tvTitle.setText(codeId);
	}
	
	/**
	 * 设置地址
	 * @param address
	 */
	public void setAddress(String address){
		tvAddress.setText(address);
	}
	
	/**
	 * 设置这个条目是否被选取了，如果选取了，右侧会有对勾
	 * @param isSelected
	 */
	@Override
	public void setSelected(boolean isSelected){
		// Only the check icon changes, and GONE frees its space. super is not called, so the
		// view's own selected state stays as it was.
		selectedIcon.setVisibility(isSelected ? VISIBLE : GONE);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer-index bits from the action. The method always returns true so
		// the row keeps getting the gesture through ACTION_UP, and a release clicks wherever the
		// finger lifts.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			focusIt();
			break;
			
		case MotionEvent.ACTION_UP:
			unFocusIt();
			performClick();
			break;
		
		case MotionEvent.ACTION_CANCEL:
			unFocusIt();
			break;
		}

		return true;
	}
	
	
	/**
	 * 隐藏小的地址字样
	 */
	public void hideAddress(){
		// The null check lets this be called without touching the address line if it was not
		// found.
		if(tvAddress != null){
			tvAddress.setVisibility(GONE);
		}
	}
	
}
