/*
 * Maps vertical scroll and fling gestures onto the bottom padding of a hidden view, held between
 * -maxMovingHeight and minMovingHeight. On the first scroll it looks up the enclosing
 * PinterestRelativeLayout. Each scroll is accepted only when that layout's recorded direction
 * matches the sign of distanceY. The padding then moves by distanceY divided by scale; otherwise
 * the superclass handles the scroll. A fling starts a FlingThread that moves the padding in steps
 * posted to the UI thread.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.dallarel.framework.activity.AndroidDallarelActivity;

public class PinterestRefreshScrollView extends RefreshScrollView_Gesture {

	/**
	 * Highest bottom padding allowed; downward drags and flings move toward it.
	 */
	protected int minMovingHeight;
	/**
	 * Negated, this gives the lowest padding; a value of zero turns the padding effect off in
	 * onScroll, though not in onFling.
	 */
	protected int maxMovingHeight;
	protected View hiddenView;
	/**
	 * Finger distance is divided by this before it is applied, e.g. a 30 px drag with 2 gives 15
	 * px.
	 */
	protected int scale = 2;
	protected PinterestRelativeLayout outView;
	
	public PinterestRefreshScrollView(Context context) {
		super(context);
	}
	public PinterestRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Recurses up the parents and keeps the first PinterestRelativeLayout found; with none,
	 * outView keeps its old value.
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
	 * Null is ignored, so an existing hidden view cannot be removed through this setter.
	 */
	public void setHiddenView(View hiddenView) {
		if (hiddenView != null)
			this.hiddenView = hiddenView;
	}
	
	// The scroll direction only counts when the enclosing layout saw the finger move the same way
	protected int getDirection(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		// Negative distanceY means the finger moved down, because the listener passes the previous
		// position minus the current one; DOWN and UP are confirmed only against the outer
		// layout's direction.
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
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Repeated on later scrolls while no ancestor has been found.
		if (outView == null)
			getParentView(this);
		if (hiddenView != null && maxMovingHeight != 0) {			//下拉特效
			int dms = hiddenView.getPaddingBottom();
			int direction = getDirection(e1, e2, distanceX, distanceY);	
			// At or beyond the lower limit only a confirmed downward drag with isReadyToMove()
			// true changes the padding; any other case scrolls normally.
			if (dms <= -maxMovingHeight) {
				if (direction == PinterestRelativeLayout.DIRECTION_UP)
					return super.onScroll(e1, e2, distanceX, distanceY);
				else if (direction == PinterestRelativeLayout.DIRECTION_DOWN) {
					if (isReadyToMove()) {
						// The int compound assignment truncates: dms -80, distanceY -9 and scale 2
						// give -80 + 4.5, stored as -75.
						dms -= distanceY/scale;
						dms = Math.min(dms, minMovingHeight);
						hiddenView.setPadding(hiddenView.getPaddingLeft(), hiddenView.getPaddingTop(), hiddenView.getPaddingRight(), dms);
					} else 
						return super.onScroll(e1, e2, distanceX, distanceY); 
				} else
					return super.onScroll(e1, e2, distanceX, distanceY);
			} else if (dms >= minMovingHeight) {
				// At or beyond the upper limit an upward drag lowers the padding only while the
				// inherited state is 0; the other directions all reach the superclass.
				if (direction == PinterestRelativeLayout.DIRECTION_UP) {
					if (state != 0)
						return super.onScroll(e1, e2, distanceX, distanceY);
					dms = (int)(dms-distanceY/scale);
					// Example: dms 60, distanceY 200, scale 2 gives -40, and with maxMovingHeight
					// 30 it is raised to -30.
					dms = Math.max(dms, -maxMovingHeight);
					hiddenView.setPadding(hiddenView.getPaddingLeft(), hiddenView.getPaddingTop(), hiddenView.getPaddingRight(), dms);
				} else 
					return direction == PinterestRelativeLayout.DIRECTION_DOWN ? super.onScroll(e1, e2, distanceX, distanceY) : super.onScroll(e1, e2, distanceX, distanceY);
			} else {
				// Between the limits the padding tracks the finger in both directions.
				if (direction == PinterestRelativeLayout.DIRECTION_UP) {
					if (state != 0)
						return super.onScroll(e1, e2, distanceX, distanceY);
					dms = (int)(dms-distanceY/scale);
					// An upward drag only lowers the padding, so only the lower bound is applied.
					dms = Math.max(dms, -maxMovingHeight);
					hiddenView.setPadding(hiddenView.getPaddingLeft(), hiddenView.getPaddingTop(), hiddenView.getPaddingRight(), dms);
				} else if (direction == PinterestRelativeLayout.DIRECTION_DOWN) {
					dms = (int)(dms-distanceY/scale);
					// A downward drag only raises the padding, so only the upper bound is applied.
					dms = Math.min(dms, minMovingHeight);
					hiddenView.setPadding(hiddenView.getPaddingLeft(), hiddenView.getPaddingTop(), hiddenView.getPaddingRight(), dms);
				} else 
					return super.onScroll(e1, e2, distanceX, distanceY);
			}
		} else	
			return super.onScroll(e1, e2, distanceX, distanceY);
		// Returned only after the padding was changed, so the gesture is consumed instead of
		// scrolling the content.
		return true;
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

	/**
	 * With a hidden view set, every fling returns true without calling the superclass, whether or
	 * not an animation starts.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (hiddenView != null) {
			int dms = hiddenView.getPaddingBottom();
			// No animation when the padding already lies outside the range.
			if (dms < -maxMovingHeight || dms > minMovingHeight) 	
				return true;
			new FlingThread((int) velocityY).start();
			return true;
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	protected static final int INTERVAL = 30;  
	class FlingThread extends Thread {
		
		private boolean isCancelled;
		private int initValue;
		public FlingThread(int initValue) {
			// Velocity is divided by ten and capped above only, so 900 becomes 90 when
			// maxMovingHeight is 100, and -900 becomes -90.
			this.initValue = Math.min(initValue/10, maxMovingHeight);
		}
		@Override
		public void run() {

			int absVaule = Math.abs(initValue);
			while(true) {
				if (isCancelled)
					break;
				
				// A tenth of the total per step, so 90 moves 9 px per step.
				final int dy = initValue/10;
				// Steps are posted only when the context is that activity type; otherwise the loop
				// still runs and sleeps without moving anything.
				if (context instanceof AndroidDallarelActivity) {
					((AndroidDallarelActivity)context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							int dms;
							// Positive flings are clamped at minMovingHeight and negative ones at
							// -maxMovingHeight.
							if (initValue > 0)
								dms = Math.min(hiddenView.getPaddingBottom()+dy, minMovingHeight);
							else 
								dms = Math.max(hiddenView.getPaddingBottom()+dy, -maxMovingHeight);
							hiddenView.setPadding(hiddenView.getPaddingLeft(), hiddenView.getPaddingTop(), hiddenView.getPaddingRight(), dms);
						}
					});
				}
				
				// The budget ends the loop once it drops below zero, which with 90 and 9 happens
				// after eleven steps; when dy is 0, one step is still posted before the loop
				// stops.
				absVaule -= Math.abs(dy);
				if (absVaule < 0 || dy == 0)
					break;
				try {
					sleep(INTERVAL);
				} catch (InterruptedException e) {
					// Interruption is logged and the loop continues.
					e.printStackTrace();
				}
			}
		}
	}
}
