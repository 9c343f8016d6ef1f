package com.dallarel.widget.Listener;

import android.widget.AbsListView;

/**
 * Tells its callback to load more when the list comes to rest with its last row shown.
 */
public class AutoLoadMoreScrollListener implements AbsListView.OnScrollListener {

	public interface OnLoadMoreCallback {
		void onLoadMore();
	}

	private final OnLoadMoreCallback callback;
	private boolean lastItemVisible = false;

	public AutoLoadMoreScrollListener(OnLoadMoreCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && callback != null) {
			callback.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}
}
