/*
 * Records the vertical direction of the latest finger move over this layout before passing each
 * touch on to its children. Nested gesture views read it through getVerticalDirection.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class PinterestRelativeLayout extends RelativeLayout {

	public final static int DIRECTION_UP = 0;
	public final static int DIRECTION_DOWN = 1;
	public final static int DIRECTION_UNKNOWN = 2;
	
	protected float downY;
	protected float currentY;
	protected boolean isDown;
	protected int direction = DIRECTION_UNKNOWN;
	/**
	 * Float.MIN_VALUE is the smallest positive float, used as a marker that no move has been seen
	 * yet; ACTION_DOWN does not reset it.
	 */
	protected float lastY = Float.MIN_VALUE;
	
	
	public PinterestRelativeLayout(Context context) {
		super(context);
	}
	public PinterestRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			currentY = ev.getY();
			downY = ev.getY();
			isDown = true;
			break;
		case MotionEvent.ACTION_UP:
			isDown = false;
			break;
		case MotionEvent.ACTION_MOVE:
			currentY = ev.getY();
			if (lastY == Float.MIN_VALUE) {
				// A move with zero change counts as DIRECTION_UP.
				direction = currentY - downY > 0 ? DIRECTION_DOWN : DIRECTION_UP;
			} else 
				direction = currentY - lastY > 0 ? DIRECTION_DOWN : DIRECTION_UP;
			lastY = currentY;
			break;
		}
		// The direction is recorded before the children receive the event, so a child handling
		// this same move already sees it.
		return super.dispatchTouchEvent(ev);
	}
	public int getVerticalDirection() {
		return direction;
	}
}
