/*
 * Base adapter for the refresh-and-more list. getView delegates to getRefreshAndMoreView, and
 * subclasses load data in requestRefreshData and requestMoreData. When loading ends they call the
 * notify methods, which forward to the listeners registered from the widget package and do nothing
 * when none is set.
 */
package com.dallarel.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 为使用RefreshAndMoreListView提供的接口类
 * 
 * 里面对Refresh和More的数据请求做了统一
 *
 */
public abstract class AdapterRefreshAndMore extends BaseAdapter {
	public static final String TAG = "AdapterRefreshAndMore";
	public int mMorePage = 0;
	public RequestMoreListener mMoreListener;
	public RequestRefreshListener mRefreshListener;

	/**
	 * These setters are package-private, so only classes in com.dallarel.widget can attach
	 * listeners. A later call replaces the earlier listener.
	 */
	void setRequestMoreListener(RequestMoreListener l) {
		mMoreListener = l;
	}

	void setRequestRefreshListener(RequestRefreshListener l) {
		mRefreshListener = l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Subclasses build their rows in getRefreshAndMoreView; overriding getView as well would
		// bypass it.
		return getRefreshAndMoreView(position, convertView, parent);
	}

	public abstract View getRefreshAndMoreView(int position, View convertView, ViewGroup parent);

	/**
	 * @param page
	 */
	abstract protected void requestMoreData(int page);

	abstract protected void requestRefreshData();
	
	/**
	 * Each notify method checks its listener for null, so a call made before the widget attaches
	 * one is silently dropped.
	 */
	public void notifyNoMoreData() {
		if (mMoreListener != null) {
			mMoreListener.noMoreDatas();
		}
	}
	
	public void notifyNoMoreData(int type) {
		if (mMoreListener != null) {
			mMoreListener.noMoreDatas(type);
		}
	}
	
	public void notifyMayHaveMoreData() {
		if (mMoreListener != null) {
			mMoreListener.mayHaveMoreDatas();
		}
	}

	
	public void notifyRefreshComplete() {
		if (mRefreshListener != null) {
			mRefreshListener.onRefreshComplete();
		}
	}
	
	public void notifyRefreshFailed() {
		if (mRefreshListener != null) {
			mRefreshListener.onRefreshFailed();
		}
	}
	
	/**
	 * 自动请求
	 */
	public void autoRefresh() {
		// Calls requestRefreshData directly, with no refresh listener callback first.
		requestRefreshData();
	}
	
	public static interface RequestMoreListener {
		public void noMoreDatas();
		public void noMoreDatas(int type);
		public void mayHaveMoreDatas();
	}
	
	public static interface RequestRefreshListener {
		public void onRefreshComplete();
		public void onRefreshFailed();
	}

}
