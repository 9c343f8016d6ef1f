/*
 * Only declares the callback interface for lists that load more rows on their own; there is no
 * state or logic here.
 */
package com.dallarel.widget.Listener;

/**
 * Holds the callback that a list loading more rows by itself implements.
 */
public class AutoLoadMoreScrollListener {

	public interface OnLoadMoreCallback {
		void onLoadMore();
	}
}
