/*
 * Slides a view in or out at the top of its parent by animating its top margin, for views whose
 * layout params are LinearLayout or RelativeLayout params. The constructor records the starting
 * margin and picks the target: a zero margin animates to minus the view's height, sliding it up
 * out of sight, and any other margin animates back to zero. Each frame writes the interpolated
 * margin into the view's own layout params and requests a layout. At the end, a view that was
 * visible at construction is set to GONE, and the optional callback receives the listener events.
 */
package com.dallarel.widget.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dallarel.util.TimeUtil;

public class PinterestHideTopAnimation extends Animation implements Animation.AnimationListener {

	public interface IPinterestHideTopAnimationCallback {
		public void onStart();

		public void onRepeat();

		public void onEnd();
	}
	
	private static final int LAYOUT_NONE = 0;
	private static final int LAYOUT_LINEAR = 1;
	private static final int LAYOUT_RELATIVE = 2;
	private int mParentLayoutType;

	private View mAnimationView;
	private ViewGroup.LayoutParams mAnimationViewLayoutParas;
	private int mMarginStart;
	private int mMarginEnd;
	private boolean mIsHide = false;
	private IPinterestHideTopAnimationCallback callback = null;

	public PinterestHideTopAnimation(View animationView) {
		mAnimationView = animationView;
		mParentLayoutType = LAYOUT_NONE;
		// This is true when the view starts visible, meaning this run hides it; the view is then
		// forced visible so it can be seen while it moves.
		mIsHide = (mAnimationView.getVisibility() == View.VISIBLE);
		if (mAnimationView != null) {
			mAnimationView.setVisibility(View.VISIBLE);
			
			if (mAnimationView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
				mAnimationViewLayoutParas = (LinearLayout.LayoutParams) mAnimationView.getLayoutParams();
				mMarginStart = ((LinearLayout.LayoutParams)mAnimationViewLayoutParas).topMargin;
				mParentLayoutType = LAYOUT_LINEAR;
			} else if (mAnimationView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				mAnimationViewLayoutParas = (RelativeLayout.LayoutParams) mAnimationView.getLayoutParams();
				mMarginStart = ((RelativeLayout.LayoutParams)mAnimationViewLayoutParas).topMargin;
				mParentLayoutType = LAYOUT_RELATIVE;
			}
		
			// The height is read at construction, so the view must already be measured; a height
			// of 120, for example, gives an end margin of -120.
			mMarginEnd = mMarginStart == 0 ? 0 - mAnimationView.getHeight() : 0;
		}
		this.setAnimationListener(this);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
        TimeUtil.start();
		// Example: with start 0, end -120 and interpolatedTime 0.5, the margin is 0 + (int)(-60.0)
		// = -60. With LAYOUT_NONE, no margin changes.
		if(mParentLayoutType == LAYOUT_LINEAR) {
			((LinearLayout.LayoutParams)mAnimationViewLayoutParas).topMargin = mMarginStart + (int)((mMarginEnd - mMarginStart) * interpolatedTime);
		} else if(mParentLayoutType == LAYOUT_RELATIVE) {
			((RelativeLayout.LayoutParams)mAnimationViewLayoutParas).topMargin = mMarginStart + (int)((mMarginEnd - mMarginStart) * interpolatedTime);
		}
        
		mAnimationView.requestLayout();
		TimeUtil.printInveral("apply animation = ");
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (mIsHide && (mAnimationView != null)) {
			mAnimationView.setVisibility(View.GONE);
		}
		if (callback != null)
			callback.onEnd();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		if (callback != null)
			callback.onRepeat();
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (callback != null)
			callback.onStart();
	}
	
	public boolean isHide() {
		return (mAnimationView.getVisibility() != View.VISIBLE);
	}

	
	public IPinterestHideTopAnimationCallback getCallback() {
		return callback;
	}

	public void setCallback(IPinterestHideTopAnimationCallback callback) {
		this.callback = callback;
	}

}
