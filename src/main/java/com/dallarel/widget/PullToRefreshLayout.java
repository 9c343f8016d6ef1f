/*
 * Adds only its own listener type and constructors to the support library's swipe refresh layout,
 * so callers can use this package's names; every pull and refresh behaviour is the parent's.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-down-to-refresh around one scrolling child, on the support library's swipe refresh layout.
 */
public class PullToRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	/**
	 * Told when the user has pulled the list down to refresh it.
	 */
	public interface OnRefreshListener extends android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
	}

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
