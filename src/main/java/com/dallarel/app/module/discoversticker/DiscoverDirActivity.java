/*
 * Shows a titled directory of discover content under one parent id, in a draggable list with
 * pull-to-refresh and load-more. A single GetDiscoverDirModel, asked for 10 items per request,
 * feeds the refresh holder, the more holder and the adapter. Every REQ_GET_DISCOVER_DIR reply or
 * error reloads the adapter, ends both holders' loading states and sets the loading view. The
 * activity is its own error-page callback, so retry clears the model and requests again.
 */
package com.dallarel.app.module.discoversticker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.v6.GetDiscoverDirModel;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.dallarel.app.module.discoversticker.viewholder.DragMoreListViewHolder;
import com.dallarel.app.module.discoversticker.viewholder.DragRefreshListViewHolder;
import com.dallarel.app.module.discoversticker.widget.DraggableListView;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.framework.comm.ReqDistributeHandler;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.ApplicationUtil;

public class DiscoverDirActivity extends AndroidDallarelActivity implements
		V4LoadingView.ErrorPageCallback {
	private static final String PARAM_PID = "param_pid";
	private static final String PARAM_TITLE = "param_title";

	@Override
	protected int getRootIdForClean() {
		return R.id.activity_root;
	}

	/**
	 * pid must be 0 or more, otherwise onCreate closes the activity.
	 */
	public static final Intent buildIntent(int pid, String title) {
		Intent it = new Intent();
		it.setClass(ApplicationUtil.getContext(), DiscoverDirActivity.class);
		it.putExtra(PARAM_PID, pid);
		it.putExtra(PARAM_TITLE, title);
		return it;
	}

	private TextView mTitle;
	private DraggableListView mListView;
	private V4LoadingView mLoading;

	private GetDiscoverDirModel mModel;

	private DragRefreshListViewHolder mListRefresh;
	private DragMoreListViewHolder mListMore;

	private DisplayHolderAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.v6_main_discover_dir);

		// The default of -1 means a missing extra closes the activity before any view or model is
		// set up.
		int pid = getIntent().getIntExtra(PARAM_PID, -1);

		if (pid < 0) {
			finish();
			return;
		}

		// The inherited handler is wrapped before the model is built, so the model is given the
		// wrapped handler.
		reqHandler = new ReqDistributeHandler(reqHandler);
		
		mModel = new GetDiscoverDirModel(reqHandler);
		mModel.setReqLength(10);
		mModel.setPid(pid);

		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(getIntent().getStringExtra(PARAM_TITLE));
		
		mListView = (DraggableListView) findViewById(R.id.list);
		mLoading = (V4LoadingView) findViewById(R.id.loading);

		mListRefresh = DragRefreshListViewHolder.generate(mListView);
		mListRefresh.setDataSource(mModel);
		mListMore = DragMoreListViewHolder.generate(mListView);
		mListMore.setDataSource(mModel);
		// The more view starts hidden and only the holder can show it again.
		mListMore.hideMoreView();

		// A blank header one cell margin tall puts space above the first row. It is added before
		// setAdapter, which ListView required on older Android versions.
		View blankView = new View(this);
		blankView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelOffset(R.dimen.v6_cell_margin)));
		mListView.addHeaderView(blankView);

		mAdapter = new DisplayHolderAdapter(this);
		mListView.setAdapter(mAdapter);

		mLoading.loading();
		mLoading.setCallback(this);
		mModel.getMore();
	}

	@Override
	public void onHandleData(int cmd) {
		switch (cmd) {
		case ReqCommand.REQ_GET_DISCOVER_DIR:
			mAdapter.loadData(mModel.getData());
			mListRefresh.loadFinish();
			mListMore.loadFinish();
			mLoading.ok();
			break;
		}
		super.onHandleData(cmd);
	}

	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		switch (cmd) {
		case ReqCommand.REQ_GET_DISCOVER_DIR:
			// Even on failure both holders are told loading finished, so their drag states do not
			// stay stuck.
			mAdapter.loadData(null);
			mListRefresh.loadFinish();
			mListMore.loadFinish();
			mLoading.error();
			break;
		}
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}

	/**
	 * Clears the model first so the retry starts again from the first page.
	 */
	@Override
	public void onRetryLoading() {
		mLoading.loading();
		mModel.clear();
		mModel.getMore();
	}

}
