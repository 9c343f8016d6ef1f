/*
 * Shows a paged list of Message items through MessageAdapter with an action-row layout, driven by
 * the TripInvitationListPresenter returned by createPresenter through the Callback interface.
 * Resume, pause and back presses reach the presenter before the base class handles them. The
 * presenter answers through the public methods that switch the state page, replace the list and
 * stop the refresh and load-more indicators. Other public methods register the message receiver or
 * bring up MainActivity. initViews relies on setContentView having run, and it calls onViewInit
 * once the adapter is attached but before the listeners are wired.
 */
package com.dallarel.app.module.message.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.module.message.mvp.MessageAdapter;
import com.dallarel.app.module.message.presenter.TripInvitationListPresenter;
import com.dallarel.app.notification.MsgReceiver;
import com.dallarel.data.message.Message;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

import java.util.List;

public class TripInvitationListActivity extends TornerexMvpBaseActivity {

	private V4LoadingView loadingView;
	protected TornerexListView listView;
	protected MessageAdapter adapter;
	protected SwipeRefreshLayout mRefreshLayout;
	protected AutoMoreListViewHolder mMoreHolder;
	/**
	 * Created on the first registerBroadacastReceiver call and reused by later register and
	 * unregister calls.
	 */
	private MsgReceiver recv; // 消息广播

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_invitation_list);
		initViews();
	}
	
	@Override
	protected void onResume() {
    	// The presenter hears of the resume before the base activity's onResume runs.
    	if(presenter != null && presenter instanceof TripInvitationListPresenter) {
    		((Callback)presenter).onViewResume();
    	}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
    	// The presenter hears of the pause before the base activity's onPause runs.
    	if(presenter != null && presenter instanceof TripInvitationListPresenter) {
    		((Callback)presenter).onViewPause();
    	}
		super.onPause();
	}
	
	@Override
	protected MvpPresenter createPresenter() {
		return new TripInvitationListPresenter();
	}

	private void initViews() {
		// init loading and error page
		loadingView = (V4LoadingView) findViewById(R.id.error_page_v4);
		
		listView = (TornerexListView) findViewById(R.id.listView);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		
		mMoreHolder = AutoMoreListViewHolder.generate(listView);
		adapter = new MessageAdapter();
		// This row layout differs from the full-divider layout used for plain message lists.
		adapter.setItemLayout(R.layout.tornerex_cell_message_action_wrapper);
		listView.setAdapter(adapter);
		
    	// Called after the adapter is attached, so a page set from onViewInit can be displayed.
    	if(presenter != null && presenter instanceof TripInvitationListPresenter) {
    		((Callback)presenter).onViewInit();
    	}
		
		// The presenter, cast to Callback, acts as retry, refresh and load-more listener because
		// Callback extends all three interfaces.
		loadingView.setCallback((Callback)presenter);

		mRefreshLayout.setEnabled(true);
		mRefreshLayout.setOnRefreshListener((Callback) presenter);
		
		mMoreHolder.setOnLoadMoreListener((Callback) presenter);
		// The adapter gets the presenter last, after the widget listeners.
		adapter.setContextPresenter(presenter);
	}
	
	public interface Callback extends V4LoadingView.ErrorPageCallback, android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener, AutoMoreListViewHolder.OnLoadMoreListener {
    	public void onViewResume();
    	public void onViewPause();
    	public void onViewInit();
    	public void onShowTeamNewsNumber(Intent i);
    	public void onBackPressedClicked();
	}
	
	@Override
	public void onBackPressed() {
    	// The presenter hears of the back press first, and then the default back handling runs.
    	if(presenter != null && presenter instanceof TripInvitationListPresenter) {
    		((Callback)presenter).onBackPressedClicked();
    	}
		super.onBackPressed();
	}
	
	public void notifyRefreshFailed() {
		mRefreshLayout.setRefreshing(false);
	}
		
	/**
	 * A completed refresh also marks the footer finished, unlike notifyRefreshFailed.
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
	 * Registers recv for a single news-message action. Each call registers again, so calls are
	 * meant to be paired with unregisterBroadacastReceiver.
	 */
	public void registerBroadacastReceiver() {
		if (recv == null)
			recv = new MsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallarel.action.news.msg");
		registerReceiver(recv, filter);
	}

	public void unregisterBroadacastReceiver() {
		unregisterReceiver(recv);
	}
	
	public void startMainActivity() {
		// If MainActivity is not alive, it starts with a plain intent.
		if (!MainActivity.isAlive()) {
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
		} else {
			Intent i = new Intent(this, MainActivity.class);
			// If MainActivity is alive, CLEAR_TOP closes the activities above the running
			// MainActivity in its task and brings it forward instead of stacking a new copy.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}
	
	/**
	 * Replaces the adapter's whole list with the given page and redraws every row.
	 */
	public void setDataPage(List<Message> data) {
		adapter.setData(data);
		adapter.notifyDataSetChanged();
	}

	public void showEmptyView() {
		// Uses the empty-trip-invitation text for the empty-state page.
		loadingView.showEmptyView(0, getString(R.string.empty_trip_invitation));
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
	
	public void handleCommonError(int cmd, int errCode, String errMsg) {
		ToastUtil.toastError(this, errCode, errMsg);
	}
    
    /**
     * Hands the received intent unchanged to the presenter's onShowTeamNewsNumber.
     */
    public void showTeamNewsNumber(Intent i) {
    	if(presenter != null && presenter instanceof TripInvitationListPresenter) {
    		((Callback)presenter).onShowTeamNewsNumber(i);
    	}
    }
}
