/*
 * An overlay with a spinning image and a message. startProgress shows it, starts the rotation and
 * sets the text. stopProgress hides it and clears the rotation. The animation is built on first
 * use and reused by later calls.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;

/**
 * 需要使用显示工具的话直接通过本类显示
 * 显示的话使用startProgess关闭时stopProgress
 */

public class MsgToastView extends RelativeLayout {

	private View root = null;
	private ImageView progress = null;
	private Animation animProgress = null;
	private Context context = null;
	private TextView textView = null;
	
	public MsgToastView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public MsgToastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public MsgToastView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	private void init()
	{
		// Inflated with a null parent, so the root's own XML layout params are ignored and the
		// MATCH_PARENT params below are used.
		root = LayoutInflater.from(context).inflate(
				R.layout.msg_toast_view, null);
		progress = (ImageView) root.findViewById(R.id.msg_toast_view_iv);
		textView = (TextView)root.findViewById(R.id.msg_toast_view_tv);
		addView(root, new LayoutParams(LayoutParams.MATCH_PARENT,
		LayoutParams.MATCH_PARENT));
	}
	private void initProgessAnimation() {
		if (animProgress == null) {
			// Turns around the image's center once per 1000 ms at constant speed, repeating until
			// cleared.
			animProgress = new RotateAnimation(0f, 359f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			animProgress.setDuration(1000);
			animProgress.setInterpolator(new LinearInterpolator());
			animProgress.setRepeatCount(Animation.INFINITE);
		}
	}

	/**
	 * 开始progress动画,并且可以设置文本信息
	 * 
	 * @param msg 显示的文本
	 */
	public void startProgress(String msg) {
		setVisibility(View.VISIBLE);
		initProgessAnimation();
		// Each call restarts the same animation from its start angle.
		progress.setAnimation(animProgress);
		animProgress.start();
		textView.setText(msg);
	}

	/**
	 * 关闭progress
	 */
	public void stopProgress() {
		setVisibility(View.GONE);
		// Clearing the animation stops the infinite repeat; hiding alone would not.
		progress.clearAnimation();
	}
}
