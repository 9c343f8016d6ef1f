/*
 * A scroll listener that counts pages and decides when to ask the subclass for the next one.
 * onScroll keeps three pieces of state: the last page asked for, the row count when it was asked,
 * and whether a load is in progress. A load counts as finished once the row count grows, and a
 * shrinking row count restarts the count from page 0. Subclasses give loadMoreData and
 * hasMoreDataToLoad.
 */
package com.dallarel.widget.Listener;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list is scrolled to within VISIBLE_THRESHOLD rows of its end.
 * A page is asked for once; the next request waits until the list has grown. Pages count from 1.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

	private static final int VISIBLE_THRESHOLD = 5;

	private int currentPage = 0;
	private int previousTotalItemCount = 0;
	private boolean loading = false;

	/**
	 * Starts the counting over, for a list that was emptied or filled anew.
	 */
	public void resetState() {
		currentPage = 0;
		previousTotalItemCount = 0;
		loading = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A drop in row count, for example from 40 to 10 after a refresh, resets paging so the
		// next request is page 1 again.
		if (totalItemCount < previousTotalItemCount) {
			// The list shrank, so it was reloaded.
			previousTotalItemCount = totalItemCount;
			currentPage = 0;
			loading = false;
		}
		// A load ends when rows arrive; if a load brings no rows, loading stays true and no
		// further page is asked for until the count changes or resetState is called.
		if (loading && totalItemCount > previousTotalItemCount) {
			loading = false;
			previousTotalItemCount = totalItemCount;
		}
		// With 20 rows, the first visible at 10 and 6 visible, 10 + 6 + 5 = 21 is at least 20, so
		// page 1 is asked for; an empty list never triggers a request.
		if (!loading && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount
				&& hasMoreDataToLoad()) {
			loading = true;
			previousTotalItemCount = totalItemCount;
			currentPage++;
			loadMoreData(currentPage);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	protected abstract void loadMoreData(int page);

	protected abstract boolean hasMoreDataToLoad();
}
