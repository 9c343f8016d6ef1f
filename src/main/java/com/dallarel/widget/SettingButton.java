/*
 * A settings button built from an inflated layout: a title, a spinning progress view, top and
 * bottom divider lines, and a content wrapper whose background shows the pressed state. In
 * onTouchEvent a press paints the focus background on the wrapper and a cancel restores the idle
 * one. A release restores it too and clicks only when the lift point lies inside the view. The
 * isViewEnable flag, switched by setViewEnable and setViewDisable, gates all of this, and
 * subclasses reuse the protected fields and can override onTouchEvent.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.widget.animation.RotationLoadingView;

/**
 * 设置按钮
 */
public class SettingButton  extends RelativeLayout{
	
	//文字显示
	protected TextView tvTitle;
	protected RotationLoadingView progresBar;
	//按钮背景
	protected View content;
	//条目的背景
	protected int backgroundId;
	//按下效果的背景
	protected int backgroundFocusId;
	//下面的线
	protected View bottomLine;
	//上面的线
	protected View topLine;
	//是否这个view可用
	protected boolean isViewEnable = true;
	
	public SettingButton(Context context) {
		super(context);
		init();
	}
	
	public SettingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SettingButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	//初始化，只加载xml
	private void init(){
		//设置xml
		LayoutInflater.from(getContext()).inflate(R.layout.setting_button, this);
		//拿到文字内容
		tvTitle = (TextView) findViewById(R.id.txt_title);
		//按钮
		content = findViewById(R.id.item_wrapper);
		//设置点击的底色
		backgroundId = R.color.white;
		// This pressed drawable and the white colour resource above are the defaults.
		// setBackgourndId replaces both, and the change shows on the next press or release.
		backgroundFocusId = R.drawable.item_clicked_bg;
		//获取底部线
		bottomLine = findViewById(R.id.line_container);
		topLine = findViewById(R.id.top_line);
		progresBar = (RotationLoadingView) findViewById(R.id.progress_bar);
	}
	
	/**
	 * 是否显示进度条
	 * @param isShown
	 */
	public void showProgressBar(boolean isShown){
		if(isShown){
			progresBar.setVisibility(VISIBLE);
		}else{
			progresBar.setVisibility(GONE);
		}
	}
	
	
	public void setText(String title){
		tvTitle.setText(title);
	}
	
	/**
	 * 设置文字大小
	 * @param dp
	 */
	public void setTextTitleSizeByDp(int dp){
		// The size is read as dp, so the same number gives the same physical size on any screen
		// density.
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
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
	 * 触屏事件，按下松开触屏效果处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled, the return below still reports the touch as handled, so it changes
		// nothing and goes no further.
		if(isViewEnable){
			final int action = event.getAction() & MotionEvent.ACTION_MASK;
			// The coordinates are relative to this view, which is what the bounds test in actionUp
			// compares against.
			final float x = event.getX();
			final float y = event.getY();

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

	
	/**
	 * 按下时候的效果
	 */
	private void focusIt(){
		content.setBackgroundResource(backgroundFocusId);
	}
	
	/**
	 * 恢复未按下时候的效果
	 */
	public void unFocusIt(){
		content.setBackgroundResource(backgroundId);
	}
	
	/**
	 * 按钮抬起处理，抬起就会先恢复未按下的效果
	 * @param x
	 * @param y
	 */
	private void actionUp(float x, float y){
		// The background is restored on every release, but the click fires only when the lift
		// point is strictly inside the view. On a 300 by 60 view a lift at (150, 30) clicks, while
		// one at (150, 75) after dragging down does not, and neither does x = 0.
		unFocusIt();

		// click availible
		if (x>0 && y>0 && x<getWidth() && y<getHeight()){
			performClick();
		}
	}
	
	
	/**
	 * 设置这个按钮可用的
	 */
	public void setViewEnable(){
		// This sets the idle background on the button itself, whereas the touch handlers paint the
		// content wrapper.
		setBackgroundResource(backgroundId);
		isViewEnable = true;
	}
	
	/**
	 * 点击无效果
	 */
	public void setViewDisable(){
		// The current background is left as it is; only later touches are ignored.
		isViewEnable = false;
	}
	
	/**
	 * 设置是否加粗
	 * @param isBold
	 */
	public void setBold(boolean isBold){
		if(isBold && tvTitle != null){
			tvTitle.getPaint().setFakeBoldText(true);
		}else{
			tvTitle.getPaint().setFakeBoldText(false);
		}
	}
	
	/**
	 * 设置文字颜色
	 * @param color
	 */
	public void setTextColor(int color){
		tvTitle.setTextColor(color);
	}
	
	/**
	 * 设置文字大小
	 * @param size
	 */
	public void setTextSize(float size){
		// This form uses TextView's default unit, scaled pixels, whereas setTextTitleSizeByDp uses
		// dp.
		tvTitle.setTextSize(size);
	}
	
	public void setTextSize(int unit, float size){
		tvTitle.setTextSize(unit, size);
	}
	
	/**
	 * 设置线是否显示
	 * @param bottom
	 * @param top
	 */
	public void setLineVisible(boolean bottom, boolean top){
		// GONE removes each line from layout, so a hidden line takes no space.
		bottomLine.setVisibility(bottom ? VISIBLE : GONE);
		topLine.setVisibility(top ? VISIBLE : GONE);
	}
}
