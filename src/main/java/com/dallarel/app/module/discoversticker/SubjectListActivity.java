/*
 * Shows a paged list of subjects from one of two models, chosen by the launching intent's type
 * extra: a locality model keyed by a location id, or otherwise the history model. onCreate builds
 * that model around a ReqDistributeHandler that wraps the activity's request handler. It makes the
 * model the data source of the drag-more list holder, sets the loading view to loading and
 * requests the first page. Replies reach onHandleData or onHandleErrMsg, which push the model's
 * data (or nothing) into the adapter and switch the loading view to ok or error. A retry clears
 * the model and fetches again.
 */
package com.dallarel.app.module.discoversticker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.model.v6.HistorySubjectsModel;
import com.dallarel.app.model.v6.LocalitySubjectModel;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.dallarel.app.module.discoversticker.viewholder.DragMoreListViewHolder;
import com.dallarel.app.module.discoversticker.widget.DraggableListView;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.framework.comm.ReqDistributeHandler;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.ApplicationUtil;

public class SubjectListActivity extends AndroidDallarelActivity implements V4LoadingView.ErrorPageCallback{
	public static final int TYPE_HISTORY		    = 0;
	public static final int TYPE_LOCALITY 			= 1;
	public static final String PARAM_TITLE			= "param_title";
	public static final String PARAM_LOC_ID = "locId";
	
	public static final String PARAM_TYPE = "type";
	
	/**
	 * Only the title is set here; with no type extra onCreate falls back to TYPE_HISTORY, so
	 * intents built by this method always list history subjects.
	 */
	public static final Intent buildIntent(String titleStr){
		Intent it = new Intent();
		it.setClass(ApplicationUtil.getContext(), SubjectListActivity.class);
		it.putExtra(PARAM_TITLE, titleStr);
		return it;
	}
	
	private TextView mTitle;
	private DragMoreListViewHolder mListHolder;
	private DraggableListView mListView;
	private DisplayHolderAdapter mAdapter;
	private V4LoadingView mLoading;
	
	private AbstractPageArrayModel mModel; 
	
	
	@Override
	protected int getRootIdForClean() {
		return R.id.activity_root;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v6_main_discover_dir);
		// The wrap must happen before the switch below, because each model is constructed with
		// whatever reqHandler holds at that moment.
		reqHandler = new ReqDistributeHandler(reqHandler);
		 switch (getIntent().getIntExtra(PARAM_TYPE, TYPE_HISTORY)) {
		 case TYPE_LOCALITY:
			 mModel = new LocalitySubjectModel(reqHandler);
			 ((LocalitySubjectModel)mModel).setLocId(getIntent().getLongExtra(PARAM_LOC_ID, 0));
			 break;
		 default:
			 mModel = new HistorySubjectsModel(reqHandler);
		 }
		
		mTitle = (TextView) findViewById(R.id.title);
		String titleStr = getIntent().getStringExtra(PARAM_TITLE);
		// Both a null and an empty title extra fall back to the title_subject_list string.
		if (!TextUtils.isEmpty(titleStr)){
			mTitle.setText(titleStr);
		} else {
			mTitle.setText(getString(R.string.title_subject_list));
		}
		
		mListView = (DraggableListView)findViewById(R.id.list);
		mLoading = (V4LoadingView)findViewById(R.id.loading);
		mListHolder = DragMoreListViewHolder.generate(mListView);
		mListHolder.setDataSource(mModel);
		// The footer for loading more starts hidden.
		mListHolder.hideMoreView();
		mAdapter = new DisplayHolderAdapter(this);
		
		mListView.setAdapter(mAdapter);
		
		mLoading.setCallback(this);
		mLoading.loading();
		// This first request is answered through onHandleData or onHandleErrMsg with the command
		// code of the model in use.
		mModel.getMore();
	}
	
	@Override
	public void onHandleData(int code) {
		// Each activity holds only one model, so both subject commands take the same branch; any
		// other code skips to super.
		switch (code) {
		case ReqCommand.REQ_GET_HISTORY_SUBJECT:
		case ReqCommand.REQ_GET_LOCALITY_SUBJECTS:
			mAdapter.loadData(mModel.getData());
			mListHolder.loadFinish();
			mLoading.ok();
			break;
		}
		// super still runs for every code, including the ones handled above.
		super.onHandleData(code);
	}
	
	@Override
	public void onHandleErrMsg(int cmd, int statusCode, String msg) {
		switch (cmd) {
		case ReqCommand.REQ_GET_HISTORY_SUBJECT:
		case ReqCommand.REQ_GET_LOCALITY_SUBJECTS:
			// On failure the list is emptied rather than left with earlier data, and the loading
			// view shows its error page, whose retry calls onRetryLoading.
			mAdapter.loadData(null);
			mListHolder.loadFinish();
			mLoading.error();
			break;
		}
		super.onHandleErrMsg(cmd, statusCode, msg);
	}

	@Override
	public void onRetryLoading() {
		mLoading.loading();
		// Clearing first resets the model, so getMore requests from its initial state instead of
		// continuing after pages already held.
		mModel.clear();
		mModel.getMore();
	}
}
