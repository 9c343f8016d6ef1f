/*
 * Shows one subject's photo records in a grid laid out inside a draggable list. Either buildIntent
 * overload puts the subject id, a formatted title and an optional join-button description in the
 * intent, and onCreate finishes at once if the id is missing. A SubjectPhotosModel asking for 18
 * records per request is registered with DataSourceManager and wrapped in a DataGrid, which groups
 * records by a two-element Record array; the drag-more holder and the adapter both work through
 * that grid. The private MyUICallback handles scroll state, the join-button click and retry. When
 * the photos command answers, onHandleData and onHandleErrMsg update the adapter, the loading view
 * and the holder.
 */
package com.dallarel.app.module.discoversticker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.v6.SubjectPhotosModel;
import com.dallarel.app.module.discoversticker.adapter.RecordGridAdapter;
import com.dallarel.display.data.DataGrid;
import com.dallarel.display.data.DataSourceManager;
import com.dallarel.display.data.IDataSource;
import com.dallarel.app.module.discoversticker.viewholder.DragMoreListViewHolder;
import com.dallarel.app.module.discoversticker.widget.DraggableListView;
import com.dallarel.data.feed.Record;
import com.dallarel.data.v6.BtnInfo;
import com.dallarel.data.v6.Subject;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.framework.comm.ReqDistributeHandler;
import com.dallarel.util.SchemeUtil;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.ApplicationUtil;

public class SubjectRecordGridActivity extends AndroidDallarelActivity{

	private static final String PARAM_ID = "param_id";
	private static final String PARAM_TITLE = "param_title";
	private static final String PARAM_JOIN_BTN = "param_join_btn";

    /**
     * Id, name and join-button info all come from the subject; the name is formatted into the
     * discover_title_pics string, so the title extra is never null for intents built here.
     */
    public static Intent buildIntent(Subject data){
        Intent it = new Intent();
        it.setClass(ApplicationUtil.getContext(), SubjectRecordGridActivity.class);
        it.putExtra(PARAM_ID, data.getId());
        it.putExtra(PARAM_TITLE, ApplicationUtil.getContext().getString(R.string.discover_title_pics, data.getName()));
        it.putExtra(PARAM_JOIN_BTN, data.getJoinPhoto());
        return it;
    }
	/**
	 * Same extras as the overload above, taken from separate values; the title is formatted the
	 * same way.
	 */
	public static Intent buildIntent(long id, String title, BtnInfo joinPhotoBtnInfo){
		Intent it = new Intent();
		it.setClass(ApplicationUtil.getContext(), SubjectRecordGridActivity.class);
		it.putExtra(PARAM_ID, id);
		it.putExtra(PARAM_TITLE, ApplicationUtil.getContext().getString(R.string.discover_title_pics, title));
		it.putExtra(PARAM_JOIN_BTN, joinPhotoBtnInfo);
		return it;
	}
	
	private DraggableListView mList;
	private DragMoreListViewHolder mListHolder;
	private IDataSource<Record[]> mListSource;
	private RecordGridAdapter mAdapter;
	private MyUICallback mUICallback;

	private TextView mTitle;
	private V4LoadingView mLoading;

	private View mJoinBtn;

	@Override
	protected int getRootIdForClean() {
		return R.id.find_main_root;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Wrapped before the model is built further down, so the model posts its replies to the
		// wrapped handler.
		reqHandler = new ReqDistributeHandler(reqHandler);

		setContentView(R.layout.v6_main_subject_records);
		
		// A missing id reads as -1; any negative id ends the activity before the list, model or
		// loading view is set up.
		long id = getIntent().getLongExtra(PARAM_ID, -1);
		if (id < 0){
			finish();
			return;
		}

		mUICallback = new MyUICallback();
		
		String title = getIntent().getStringExtra(PARAM_TITLE);
		mTitle = (TextView)findViewById(R.id.title);
		// The discover_title_images fallback applies only to intents that carry no title extra.
		mTitle.setText(title==null? getString(R.string.discover_title_images): title);

        BtnInfo btnInfo = getIntent().getParcelableExtra(PARAM_JOIN_BTN);
        mJoinBtn = findViewById(R.id.btn_join);
        // Unless the info says to show it, the button keeps its layout visibility and gets no
        // listener; the tag set here is what onClick reads back.
        if (btnInfo != null && btnInfo.show()) {
        	mJoinBtn.setTag(btnInfo);
			mJoinBtn.setVisibility(View.VISIBLE);
			mJoinBtn.setOnClickListener(mUICallback);
		}
        
		
		mList = (DraggableListView)findViewById(R.id.list);
		
		//add empty header view for background top margin.
		View header = new View(this);
		// The spacer's height is the v6_cell_margin dimension, converted to whole pixels.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.v6_cell_margin));
		header.setLayoutParams(lp);
		mList.addHeaderView(header);
		
		SubjectPhotosModel model = new SubjectPhotosModel(reqHandler);
		model.setSubjectId(id);
		// Each request asks for 18 records; with the two-element row array below, a full reply
		// makes nine groups of two.
		model.setReqLength(18);
		DataSourceManager.putSource(this, Record.class, model);
		// Paging, clearing and reading data all go through this grid rather than the model, so the
		// adapter receives records grouped as Record arrays.
		mListSource = new DataGrid<Record>(model, new Record[2]);
		mListHolder = DragMoreListViewHolder.generate(mList);
		mListHolder.setDataSource(mListSource);
		
		mAdapter = new RecordGridAdapter(this);
		mList.setOnScrollListener(mUICallback);
		mList.setAdapter(mAdapter);
		mListSource.getMore();
		
		mLoading = (V4LoadingView)findViewById(R.id.loading);
		mLoading.setCallback(mUICallback);
		mLoading.loading();
	}
	
	private class MyUICallback implements AbsListView.OnScrollListener, View.OnClickListener, V4LoadingView.ErrorPageCallback{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading pauses only while the list flings and resumes once it is idle or under
			// the finger, so images are not fetched for rows that are passing quickly.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				TornerexImageLoader.getInstance().pause();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				TornerexImageLoader.getInstance().resume();
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
		

		@Override
		public void onClick(View v) {
			// The click listener is attached only together with the tag, so the tag here is the
			// BtnInfo whose url is opened through SchemeUtil.
			BtnInfo btnInfo = (BtnInfo) v.getTag(); 
			SchemeUtil.open(SubjectRecordGridActivity.this, btnInfo.url);
		}

		@Override
		public void onRetryLoading() {
			mLoading.loading();
			// Resets the grid and fetches its first request again.
			mListSource.clear();
			mListSource.getMore();
		}
	}
	
	@Override
	public void onHandleData(int cmd) {
		switch (cmd) {
		case ReqCommand.REQ_GET_SUBJECT_PHOTOS:
			mAdapter.loadData(mListSource.getData());
			mLoading.ok();
			// ok() runs first, and when the reply leaves the adapter empty the empty view with its
			// picture and hint replaces it.
			if (mAdapter.getCount() == 0){
				mLoading.showEmptyView(R.drawable.bg_dest_empty_pic, getString(R.string.discover_hint_no_pic));
			}
			mListHolder.loadFinish();
			break;
		}
		super.onHandleData(cmd);
	}
	
	@Override
	public void onHandleErrMsg(int cmd, int statusCode, String msg) {
		super.onHandleErrMsg(cmd, statusCode, msg);
		switch (cmd) {
		case ReqCommand.REQ_GET_SUBJECT_PHOTOS:
			// On failure the grid is emptied, the loading view shows its error page, and the
			// holder is told the load failed.
			mAdapter.loadData(null);
			mLoading.error();
			mListHolder.loadError();
			break;
		}
		super.onHandleErrMsg(cmd, statusCode, msg);
	}
}
