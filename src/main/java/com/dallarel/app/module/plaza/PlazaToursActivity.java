/*
 * Shows the plaza tours list in a DraggableListView whose pull-to-refresh and load-more holders
 * both use GetPlazaToursModel as their data source. buildIntent carries the screen title. onCreate
 * wraps the request handler, builds the model and views, and starts the first fetch through the
 * refresh holder while a loading page covers the list. Results and errors for REQ_GET_PLAZA_TOURS
 * arrive in onHandleData and onHandleErrMsg, which load the adapter and end both holders' loading
 * state. Retry from the error page clears the model and fetches again.
 */
package com.dallarel.app.module.plaza;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.GetPlazaToursModel;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.dallarel.app.module.discoversticker.viewholder.DragMoreListViewHolder;
import com.dallarel.app.module.discoversticker.viewholder.DragRefreshListViewHolder;
import com.dallarel.app.module.discoversticker.widget.DraggableListView;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.framework.comm.ReqDistributeHandler;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.ApplicationUtil;

public class PlazaToursActivity extends AndroidDallarelActivity implements V4LoadingView.ErrorPageCallback {
	
	private static final String PARAM_TITLE = "param_title";
	
	private DisplayHolderAdapter mAdapter;
	
	private DraggableListView mListView;
	private DragRefreshListViewHolder mListRefresh;
	private DragMoreListViewHolder mListMore;
	
	private V4LoadingView mLoading;
	
	
	private GetPlazaToursModel mModel;
	
	/**
	 * The intent is built against the application context; the caller must start it.
	 */
	public static final Intent buildIntent(String title) {
		Intent it = new Intent();
		it.setClass(ApplicationUtil.getContext(), PlazaToursActivity.class);
		it.putExtra(PARAM_TITLE, title);
		return it;
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.activity_root;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The handler is wrapped before the model is made, so the model reports through the
		// wrapped handler.
		reqHandler = new ReqDistributeHandler(reqHandler);
		mModel = new GetPlazaToursModel(reqHandler);
		
		
		// find views
		setContentView(R.layout.v6_main_plaza_tours);
		((TextView)findViewById(R.id.title)).setText(getIntent().getStringExtra(PARAM_TITLE));
		mListView = (DraggableListView) findViewById(R.id.list);
		mLoading = (V4LoadingView) findViewById(R.id.loading);
		
		mListRefresh = DragRefreshListViewHolder.generate(mListView);
		mListRefresh.setDataSource(mModel);
		mListMore = DragMoreListViewHolder.generate(mListView);
		mListMore.setDataSource(mModel);
		// The load-more view starts hidden.
		mListMore.hideMoreView();
		
		mAdapter = new DisplayHolderAdapter(this);
		mListView.setAdapter(mAdapter);
		
		// The first fetch goes through the refresh holder, with the loading page shown over the
		// list.
		mListRefresh.load();
		
		mLoading.setCallback(this);
		mLoading.loading();
	}




	@Override
	public void onHandleData(int cmd) {
		switch (cmd) {
		case ReqCommand.REQ_GET_PLAZA_TOURS:
			mAdapter.loadData(mModel.getData());
			// Both holders are finished whichever of them started the request.
			mListRefresh.loadFinish();
			mListMore.loadFinish();
			mLoading.ok();
			break;

		default:
			break;
		}
		super.onHandleData(cmd);
	}

	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		switch (cmd) {
		case ReqCommand.REQ_GET_PLAZA_TOURS:
			// On error, the adapter is loaded with null.
			mAdapter.loadData(null);
			mListRefresh.loadFinish();
			mListMore.loadFinish();
			mLoading.error();
			break;

		default:
			break;
		}
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}

	@Override
	public void onRetryLoading() {
		mLoading.loading();
		// Retry empties the model before getMore, so the fetch starts again from nothing.
		mModel.clear();
		mModel.getMore();
	}

}
