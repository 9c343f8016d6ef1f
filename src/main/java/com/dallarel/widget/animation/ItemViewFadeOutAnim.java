/*
 * Plays the platform's slide-out-to-the-right animation on one view over 300 ms and passes its
 * start, repeat and end events on to an optional callback. The instance is its own listener, so
 * events reach the callback only through the overrides below. The isEnd flag is cleared on each
 * start, so the end callback fires once per run.
 */
package com.dallarel.widget.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dallarel.app.DallarelApplication;
import com.dallarel.util.debug.Dbg;

public class ItemViewFadeOutAnim implements Animation.AnimationListener {

	public interface ItemViewFadeOutAnimCallback{
		public void onStart();
		public void onRepeat();
		public void onEnd();
	}
	
	private Animation anim;
	private View view;
	private ItemViewFadeOutAnimCallback callback = null;
	private boolean isEnd;
	
	public ItemViewFadeOutAnim(View v) {
		view = v;
		initAnim();
	}

	public void setCallback(ItemViewFadeOutAnimCallback callback){
		this.callback = callback;
	}
	
	/**
	 * @说明	  初始化滑动动画
	 * @函数名   initAnim
	 * @参数     
	 * */
	private void initAnim(){
		// The animation is loaded with the application context, so the application instance must
		// exist before this object is built.
		anim = AnimationUtils.loadAnimation(DallarelApplication.getInstance(), android.R.anim.slide_out_right);
		anim.setDuration(300);
		anim.setAnimationListener(this);
		isEnd = false;
	}
	
	/**
	 * @说明	  开始动画
	 * @函数名   startAnimation
	 * @参数
	 * */
	public void startAnimation() {
		if(null != view && null != anim) {
			view.startAnimation(anim);
		}
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		Dbg.log(Dbg.SCOPE.TEST, "ItemViewFadeOutAnim onAnimationEnd");
		// This guard stops a second end event for the same run from calling onEnd twice.
		if(!isEnd) {
			isEnd = true;
			if(null != callback) {
				callback.onEnd();
			}
			if(null != view) {
				view.clearAnimation();
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		if(null != callback) {
			callback.onRepeat();
		}
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		isEnd = false;
		Dbg.log(Dbg.SCOPE.TEST, "ItemViewFadeOutAnim onAnimationStart");
		if(null != callback) {
			callback.onStart();
		}
	}
}
