/*
 * Watches every touch that reaches the list before the list handles it, and turns it into start,
 * move and end calls on one callback. lastX and lastY keep the previous point between events, so
 * each move reports only the step since the last event. The list's own scrolling is never changed.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that reports the finger's drags to a callback: the start and end of each touch, and
 * each move as the distance in pixels since the last one (y above 0 when the finger goes down).
 */
public class BaseListView extends ListView {

	public interface BaseListViewOnScroll {
		void onMove(int x, int y);

		void onTouchStart();

		void onTouchEnd();
	}

	/**
	 * Null means no tracking: the switch below is skipped and touches pass straight on.
	 */
	private BaseListViewOnScroll onScrollCallback;
	private float lastX;
	private float lastY;

	public BaseListView(Context context) {
		super(context);
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollCallback(BaseListViewOnScroll callback) {
		this.onScrollCallback = callback;
	}

	// Read here rather than in onTouchEvent, so a touch listener that consumes events does not
	// hide them from the callback.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (onScrollCallback != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The down event sets the first reference point; a move before any down would
				// measure from the last touch's final point.
				lastX = ev.getX();
				lastY = ev.getY();
				onScrollCallback.onTouchStart();
				break;
			case MotionEvent.ACTION_MOVE:
				// Differences are cut to whole pixels: a step from y 100 to 112.6 reports 12, and
				// lastY then becomes 112.6.
				int dx = (int) (ev.getX() - lastX);
				int dy = (int) (ev.getY() - lastY);
				lastX = ev.getX();
				lastY = ev.getY();
				onScrollCallback.onMove(dx, dy);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				onScrollCallback.onTouchEnd();
				break;
			default:
				break;
			}
		}
		// Always handed on, so the callback only observes and the list scrolls and clicks as
		// usual.
		return super.dispatchTouchEvent(ev);
	}
}
