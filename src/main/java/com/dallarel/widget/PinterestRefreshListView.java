/*
 * Turns vertical scroll and fling gestures into changes of a hidden view's bottom padding, kept
 * between -maxMovingHeight and minMovingHeight. On the first scroll, onScroll finds the nearest
 * PinterestRelativeLayout ancestor. It then asks getDirection whether that layout agrees with the
 * sign of the scroll. It either moves the padding by the finger distance divided by scale, or
 * hands the gesture to the superclass. onFling starts a FlingThread, which changes the padding in
 * timed steps on the UI thread.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.dallarel.framework.activity.AndroidDallarelActivity;

public class PinterestRefreshListView extends RefreshListView_Gesture {

	/**
	 * Upper limit for the hidden view's bottom padding; dragging or flinging downward raises the
	 * padding toward it.
	 */
	protected int minMovingHeight;
	/**
	 * Its negation is the lower padding limit; while it is zero, onScroll leaves the hidden view
	 * alone and forwards every scroll.
	 */
	protected int maxMovingHeight;
	protected View hiddenView;
	/**
	 * Divisor that turns finger travel into padding change, so with 2 a 20 px drag moves the
	 * padding 10 px.
	 */
	protected int scale = 2;
	/**
	 * Set lazily by getParentView; it stays null when no such ancestor exists, and then
	 * getDirection reports DIRECTION_UNKNOWN.
	 */
	protected PinterestRelativeLayout outView;
	
	public PinterestRefreshListView(Context context) {
		super(context);
	}
	public PinterestRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Walks up the parent chain recursively and stores the first PinterestRelativeLayout it meets;
	 * reaching the root without one leaves outView unchanged.
	 */
	private void getParentView(ViewParent viewParent) {
		ViewParent parent = viewParent.getParent();
		if (parent != null) {
			if (parent instanceof PinterestRelativeLayout)
				outView = (PinterestRelativeLayout) parent;
			else
				getParentView(parent);
		}
	}
	public View getHiddenView() {
		return hiddenView;
	}
	/**
	 * A null argument is ignored, so once a hidden view is set this setter cannot clear it.
	 */
	public void setHiddenView(View hiddenView) {
		if (hiddenView != null)
			this.hiddenView = hiddenView;
	}
	
	// The scroll direction only counts when the enclosing layout saw the finger move the same way
	protected int getDirection(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		// In the gesture listener convention distanceY is the previous position minus the current
		// one, so a negative value means the finger moved down; zero falls on the upward side.
		if (distanceY < 0 && (outView == null || !(outView.getVerticalDirection() == PinterestRelativeLayout.DIRECTION_DOWN))) {
			return PinterestRelativeLayout.DIRECTION_UNKNOWN;
		}
		else if (!(distanceY < 0) && (outView == null || !(outView.getVerticalDirection() == PinterestRelativeLayout.DIRECTION_UP))) {
			return PinterestRelativeLayout.DIRECTION_UNKNOWN;
		}
		if (distanceY < 0)
			return PinterestRelativeLayout.DIRECTION_DOWN;
		else 
			return PinterestRelativeLayout.DIRECTION_UP;
	}
	/**
	 * Returns true when it changed the padding itself, otherwise whatever the superclass returns.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Searched again on each scroll until found, because a failed search leaves outView null.
		if (outView == null)
			getParentView(this);
		if (hiddenView != null && maxMovingHeight != 0) {			//下拉特效
			int dms = hiddenView.getPaddingBottom();
			int direction = getDirection(e1, e2, distanceX, distanceY);	
			// Padding at or below the lower limit: only a confirmed downward drag while
			// isReadyToMove() holds pulls the view out; every other case scrolls normally.
			if (dms <= -maxMovingHeight) {
				if (direction == PinterestRelativeLayout.DIRECTION_UP)
					return super.onScroll(e1, e2, distanceX, distanceY);
				else if (direction == PinterestRelativeLayout.DIRECTION_DOWN) {
					if (isReadyToMove()) {
						// The compound assignment truncates toward zero: dms -100, distanceY -15
						// and scale 2 give -100 + 7.5, stored as -92.
						dms -= distanceY/scale;
						dms = Math.min(dms, minMovingHeight);
						hiddenView.setPadding(hiddenView.getPaddingLeft(), hiddenView.getPaddingTop(), hiddenView.getPaddingRight(), dms);
					} else 
						return super.onScroll(e1, e2, distanceX, distanceY); 
				} else
					return super.onScroll(e1, e2, distanceX, distanceY);
			} else if (dms >= minMovingHeight) {
				// Padding at or above the upper limit: a confirmed upward drag pushes it back only
				// while the inherited state is 0; downward and unknown directions both go to the
				// superclass.
				if (direction == PinterestRelativeLayout.DIRECTION_UP) {
					if (state != 0)
						return super.onScroll(e1, e2, distanceX, distanceY);
					// No lower clamp is applied here, so one large upward step can take the
					// padding below -maxMovingHeight; later scrolls then take the first branch.
					hiddenView.setPadding(hiddenView.getPaddingLeft(), hiddenView.getPaddingTop(), hiddenView.getPaddingRight(), (int) (dms-distanceY/scale));
				} else 
					return direction == PinterestRelativeLayout.DIRECTION_DOWN ? super.onScroll(e1, e2, distanceX, distanceY) : super.onScroll(e1, e2, distanceX, distanceY);
			} else {
				// Padding strictly between the limits: the hidden view follows the finger both
				// ways.
				if (direction == PinterestRelativeLayout.DIRECTION_UP) {
					if (state != 0)
						return super.onScroll(e1, e2, distanceX, distanceY);
					dms = (int)(dms-distanceY/scale);
					// Example: dms -30, distanceY 40, scale 2 gives -50; with maxMovingHeight 40
					// this is clamped to -40.
					dms = Math.max(Math.min(dms, minMovingHeight), -maxMovingHeight);
					hiddenView.setPadding(hiddenView.getPaddingLeft(), hiddenView.getPaddingTop(), hiddenView.getPaddingRight(), dms);
				} else if (direction == PinterestRelativeLayout.DIRECTION_DOWN) {
					dms = (int)(dms-distanceY/scale);
					dms = Math.min(dms, minMovingHeight);
					hiddenView.setPadding(hiddenView.getPaddingLeft(), hiddenView.getPaddingTop(), hiddenView.getPaddingRight(), dms);
				} else 
					return super.onScroll(e1, e2, distanceX, distanceY);
			}
		} else	
			return super.onScroll(e1, e2, distanceX, distanceY);
		// Reached only after the padding was changed here, so the scroll is consumed and the
		// superclass does not scroll.
		return true;
	}
	/**
	 * Whenever a hidden view is set, the fling is consumed and never reaches the superclass, even
	 * when no animation starts.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (hiddenView != null) {
			int dms = hiddenView.getPaddingBottom();
			if (dms < -maxMovingHeight || dms > minMovingHeight) 	
				return true;
			new FlingThread((int) velocityY).start();
			return true;
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}
	/**
	 * Milliseconds slept between fling animation steps.
	 */
	protected static final int INTERVAL = 30;  
	/**
	 * Background thread that splits a fling into steps and posts each padding change to the UI
	 * thread, because Android views must be changed there.
	 */
	class FlingThread extends Thread {
		
		private boolean isCancelled;
		private int initValue;
		public FlingThread(int initValue) {
			// Only the positive side is capped: velocity 1200 with maxMovingHeight 80 gives 80,
			// while -1200 gives -120.
			this.initValue = Math.min(initValue/10, maxMovingHeight);
		}
		@Override
		public void run() {

			int absVaule = Math.abs(initValue);
			while(true) {
				if (isCancelled)
					break;
				
				final int dy = initValue/10;
				// Without that activity type as context nothing is posted, but the loop still
				// counts down its steps and sleeps.
				if (context instanceof AndroidDallarelActivity) {
					((AndroidDallarelActivity)context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							int dms;
							// The sign of initValue picks the bound: a positive fling stops at
							// minMovingHeight and a negative one at -maxMovingHeight.
							if (initValue > 0)
								dms = Math.min(hiddenView.getPaddingBottom()+dy, minMovingHeight);
							else 
								dms = Math.max(hiddenView.getPaddingBottom()+dy, -maxMovingHeight);
							hiddenView.setPadding(hiddenView.getPaddingLeft(), hiddenView.getPaddingTop(), hiddenView.getPaddingRight(), dms);
						}
					});
				}
				
				// With initValue 80 and dy 8, the budget reaches 0 after ten steps and -8 after
				// eleven, so eleven steps are posted; a dy of 0 still posts one zero step before
				// ending.
				absVaule -= Math.abs(dy);
				if (absVaule < 0 || dy == 0)
					break;
				try {
					sleep(INTERVAL);
				} catch (InterruptedException e) {
					// An interrupt is only logged, and the loop goes on to the next step.
					e.printStackTrace();
				}
			}
		}
	}
	public int getMaxMovingHeight() {
		return maxMovingHeight;
	}
	public void setMaxMovingHeight(int maxMovingHeight) {
		this.maxMovingHeight = maxMovingHeight;
	}
	public int getMinMovingHeight() {
		return minMovingHeight;
	}
	public void setMinMovingHeight(int minMovingHeight) {
		this.minMovingHeight = minMovingHeight;
	}

}
