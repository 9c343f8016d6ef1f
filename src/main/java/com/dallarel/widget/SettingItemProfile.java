/*
 * The user's profile row on the settings screen: a name, an email line, an avatar and an arrow,
 * inflated from a layout. A press paints the focus background on the content container and a
 * cancel restores the idle one. A release restores it and clicks only inside the view's bounds.
 * Both background ids start at 0, so no press effect shows until setBackgourndId is called.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;

/**
 * 设置界面的用户信息
 */
public class SettingItemProfile extends RelativeLayout{

	//用户名称，用户邮件
	private TextView txtUser, txtEmail;
	//条目的背景
	private int backgroundId;
	//内容按钮，用于激活背景
	private View content;
	//箭头图片
	private ImageView ivArrow;
	//头像
	private AvatarView avatar;
	//按下效果的背景
	private int backgroundFocusId;
	
	public SettingItemProfile(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SettingItemProfile(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SettingItemProfile(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.setting_item_profile, this);
		
		txtUser = (TextView) findViewById(R.id.txt_user_name);
		txtEmail = (TextView) findViewById(R.id.txt_email);
		ivArrow = (ImageView) findViewById(R.id.v4_setting_i5_iv_arrow);
		avatar = (AvatarView) findViewById(R.id.v4_setting_i5_iv);
		content = findViewById(R.id.content_container);
		// The views are looked up first because unFocusIt uses content. With backgroundId still 0,
		// the container starts with no background.
		unFocusIt();
	}
	
	public void setText(String name, String email){
		txtUser.setText(name);
		txtEmail.setText(email);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The method always returns true so the row stays the target of the gesture until it ends.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		final float x, y;
		x = event.getX();
		y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			//按下效果
			focusIt();
			break;
		
		case MotionEvent.ACTION_UP:
			actionUp(x, y);
			break;
		
		case MotionEvent.ACTION_CANCEL:
			unFocusIt();
			break;
		}

		return true;
	}
	
	/**
	 * 设置背景图ID
	 * @param id
	 */
	public void setBackgourndId(int id, int fid){
		backgroundId = id;
		backgroundFocusId = fid;
	}
	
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
		// For example, a release at x = -5 after sliding off the left edge restores the look but
		// does not click.
		unFocusIt();

		// click availible
		if (x>0 && y>0 && x<getWidth() && y<getHeight()){
			performClick();
		}
	}
	
	
	
	/**
	 * 获得头像view
	 * @return
	 */
	public AvatarView getIvAvatar(){
		// This exposes the avatar so callers can fill it in; the row never sets an image itself.
		return avatar;
	}

}
