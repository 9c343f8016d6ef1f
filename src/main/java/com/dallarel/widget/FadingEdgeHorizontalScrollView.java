/*
 * Tracks whether the scroll position sits at the left or right end and calls the listener only
 * when that changes. onScrollChanged checks after each scroll, and onLayout checks again once the
 * content width is known. atLeft and atRight hold the last reported state between these calls.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that tells its listener when it reaches or leaves either end, so the
 * fade shadows at the edges can show only where more content lies.
 */
public class FadingEdgeHorizontalScrollView extends HorizontalScrollView {

	public interface IScrollStateListener {
		void onScrollMostLeft();

		void onScrollFromMostLeft();

		void onScrollMostRight();

		void onScrollFromMostRight();
	}

	private IScrollStateListener scrollStateListener;
	/**
	 * Starts at the left and not at the right, as a freshly shown view that has not scrolled would
	 * be.
	 */
	private boolean atLeft = true;
	private boolean atRight = false;

	public FadingEdgeHorizontalScrollView(Context context) {
		super(context);
	}

	public FadingEdgeHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FadingEdgeHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollStateListener(IScrollStateListener listener) {
		this.scrollStateListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		notifyScrollState(l);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The content width is known only now, so the ends are checked again.
		atLeft = !(getScrollX() <= 0);
		atRight = !(getScrollX() >= getMaxScrollX());
		notifyScrollState(getScrollX());
	}

	private int getMaxScrollX() {
		if (getChildCount() == 0) {
			return 0;
		}
		// Content width minus the inner width, never below 0: content 800 px in a 300 px view with
		// 20 px padding each side gives 540. Content that fits gives 0, so the view counts as
		// being at both ends.
		return Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private void notifyScrollState(int scrollX) {
		// Without a listener the flags are not updated either, so a listener set later gets its
		// first state at the next layout.
		if (scrollStateListener == null) {
			return;
		}
		boolean left = scrollX <= 0;
		boolean right = scrollX >= getMaxScrollX();
		// Each end is checked on its own, so one scroll can fire two calls, for example leaving
		// the left end and reaching the right end when the content is barely wider than the view.
		if (left != atLeft) {
			atLeft = left;
			if (left) {
				scrollStateListener.onScrollMostLeft();
			} else {
				scrollStateListener.onScrollFromMostLeft();
			}
		}
		if (right != atRight) {
			atRight = right;
			if (right) {
				scrollStateListener.onScrollMostRight();
			} else {
				scrollStateListener.onScrollFromMostRight();
			}
		}
	}
}
