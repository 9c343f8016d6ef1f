/*
 * Shows a paged list of Message items through the shared MessageAdapter with a full-divider row
 * layout, and leaves loading, paging and back navigation to the SentCmtPresenter returned by
 * createPresenter. initViews runs after setContentView and attaches the adapter. It calls
 * onViewInit, then registers the presenter, cast to Callback, as the retry, refresh and load-more
 * listener and as the adapter's context presenter. The presenter calls back through the public
 * methods to switch the state page, replace the list and stop the refresh or load-more indicators.
 */
package com.dallarel.app.module.message.view;

import android.os.Bundle;

import com.dallarel.activity.R;
import com.dallarel.app.module.message.mvp.MessageAdapter;
import com.dallarel.app.module.message.presenter.SentCmtPresenter;
import com.dallarel.data.message.Message;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

import java.util.List;

public class SentCmtActivity extends TornerexMvpBaseActivity {

	private V4LoadingView loadingView;
	private TornerexListView listView;
	private MessageAdapter adapter;
	private SwipeRefreshLayout mRefreshLayout;
	private AutoMoreListViewHolder mMoreHolder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.sent_cmt_main);
		initViews();
	}
	
	@Override
	protected MvpPresenter createPresenter() {
		return new SentCmtPresenter();
	}

	private void initViews() {
		listView = (TornerexListView) findViewById(R.id.listView);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		
		mMoreHolder = AutoMoreListViewHolder.generate(listView);
		loadingView = (V4LoadingView) findViewById(R.id.error_page_v4);
		
		adapter = new MessageAdapter();
		// The row layout is chosen before the adapter is attached to listView.
		adapter.setItemLayout(R.layout.tornerex_cell_message_full_divider_wrapper);
		listView.setAdapter(adapter);
		
		// Called once the adapter is attached, so data pushed back from onViewInit can be shown.
		if(presenter != null && presenter instanceof SentCmtPresenter) {
			((Callback)presenter).onViewInit();
		}
		loadingView.setCallback((Callback)presenter);
		
		mRefreshLayout.setEnabled(true);
		mRefreshLayout.setOnRefreshListener((Callback)presenter);
		
		mMoreHolder.setOnLoadMoreListener((Callback)presenter);
		// The adapter receives the presenter last, after all widget listeners are wired.
		adapter.setContextPresenter(presenter);
	}
	
	public void notifyRefreshFailed() {
		mRefreshLayout.setRefreshing(false);
	}
	
	/**
	 * Besides stopping the spinner, a completed refresh marks the load-more footer finished, which
	 * notifyRefreshFailed does not do.
	 */
	public void notifyRefreshComplete() {
		mRefreshLayout.setRefreshing(false);
		mMoreHolder.loadFinish();
	}
	
	public void notifyMoreFailed() {
		mMoreHolder.loadFailed();
	}

	public void showLoadingMore() {
		mMoreHolder.showLoading();
	}
	
	/**
	 * showLoading()
	 * keep the loadingView visible
	 */
	public void loading() {
		loadingView.loading();
	}

	/**
	 * show an error page with an "retry" button
	 */
	public void loadingError() {
		loadingView.error();
	}

	/**
	 * disable and gone the loadingView.
	 */
	public void loadingOk() {
		loadingView.ok();
	}
	
	/**
	 * Replaces the adapter's whole list with the given page and redraws every row.
	 */
	public void setDataPage(List<Message> data) {
		adapter.setData(data);
		adapter.notifyDataSetChanged();
	}
	
	public void showEmptyView() {
		// Uses the no-comment hint text for the empty-state page.
		loadingView.showEmptyView(0, getString(R.string.hint_nocomment));
	}
	
	public void handleCommonError(int cmd, int errCode, String errMsg) {
		ToastUtil.toastError(this, errCode, errMsg);
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the screen stays open unless the presenter's
		// onBackButtonClicked closes it.
		if(presenter != null && presenter instanceof SentCmtPresenter) {
			((Callback)presenter).onBackButtonClicked();
		}
	}

    /**
     * Extends the three widget listener interfaces so that one presenter object can be passed to
     * the loading view, refresh layout and footer.
     */
    public interface Callback extends V4LoadingView.ErrorPageCallback , android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener, AutoMoreListViewHolder.OnLoadMoreListener {
    	public void onViewInit();
    	public void onBackButtonClicked();
    }
}
