/*
 * Shows a destination's pictures as a grid of rows, choosing a locality or scenery record model
 * from the intent's type extra and paging it through a DataGrid that hands Record[] rows to the
 * list adapter. onCreate builds the model, list holder and adapter, then asks for the first page.
 * Results and failures come back through onHandleData and onHandleErrMsg, keyed by request
 * command, and refresh the adapter, loading view and drag-more holder. Retry on the error page
 * clears the source and fetches again, and a result from the gallery scrolls the list to the
 * returned picture's row.
 */
package com.dallarel.app.module.discoversticker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.discover.GetLocalityRecordsModel;
import com.dallarel.app.model.discover.GetSceneryRecordsModel;
import com.dallarel.display.data.DataGrid;
import com.dallarel.display.data.DataSourceManager;
import com.dallarel.display.adapter.HolderAdapter;
import com.dallarel.display.data.IDataSource;
import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.app.module.discoversticker.viewholder.DragMoreListViewHolder;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderRecord_2_1;
import com.dallarel.app.module.discoversticker.widget.DraggableListView;
import com.dallarel.data.feed.Record;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.framework.comm.ReqDistributeHandler;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.ApplicationUtil;

public class DestRecordGridActivity extends AndroidDallarelActivity implements V4LoadingView.ErrorPageCallback {

	/**
	 * Extra keys shared by buildIntent and onCreate.
	 */
	private static final String PARAM_TYPE = "param_type";
	private static final String PARAM_ID = "param_id";
	private static final String PARAM_TITLE = "param_title";
	
	/**
	 * Compared with IDestinationData.getDestType(); any other value closes the activity.
	 */
	private static final int TYPE_LOCALITY = 2;
	private static final int TYPE_SCENERY = 3;
	
	private TextView mTitle;
	private DraggableListView mList;
	private V4LoadingView mLoading;
	private DestRecordGridAdapter mAdapter;
	private IDataSource<Record[]> mSource;
	private DragMoreListViewHolder mListHolder;
	
	/**
	 * The title is the discover_title_pics string formatted with the destination name.
	 */
	public static Intent buildIntent(IDestinationData data) {
		
		Intent it = new Intent();
		
		it.setClass(ApplicationUtil.getContext(), DestRecordGridActivity.class);
		it.putExtra(PARAM_ID, data.getId());
		it.putExtra(PARAM_TYPE,	data.getDestType());
		it.putExtra(PARAM_TITLE, 
				ApplicationUtil.getContext().
				getString(R.string.discover_title_pics, data.getName()));
		
		return it;
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.find_main_root;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Must run before the models are built, since each model is constructed with the current
		// reqHandler.
		this.reqHandler = new ReqDistributeHandler(reqHandler);
		
		setContentView(R.layout.discover_main_list);
		
		// A missing type extra yields -1, which reaches the default branch below.
		int type = getIntent().getIntExtra(PARAM_TYPE, -1);
		long id = getIntent().getLongExtra(PARAM_ID, -1);
		String title = getIntent().getStringExtra(PARAM_TITLE);
		
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(title == null ? getString(R.string.discover_title_images) : title);
		mList = (DraggableListView) findViewById(R.id.list);
		mLoading = (V4LoadingView) findViewById(R.id.loading);
		
		mLoading.setCallback(this);
		
		IDataSource<Record> source;
		
		switch (type) {
		
		case TYPE_LOCALITY :
			GetLocalityRecordsModel m = new GetLocalityRecordsModel(reqHandler);
			m.setLocalityId(id);
			source = m;
			break;
			
		case TYPE_SCENERY : 
			GetSceneryRecordsModel ms = new GetSceneryRecordsModel(reqHandler);
			ms.setSceneryId(id);
			source = ms;
			break;
			
		// Returns before any view or source setup, so no request is made for an unknown type.
		default : 
			finish(); return;
		}
		
		// The per-record source is registered under this activity and Record.class, while the list
		// reads through the DataGrid wrapper, which yields Record[] rows.
		DataSourceManager.putSource(this, Record.class, source);
		mSource = new DataGrid<>(source, new Record[2]);
		
		mListHolder = DragMoreListViewHolder.generate(mList);
		mListHolder.setDataSource(mSource);
		
		mAdapter = new DestRecordGridAdapter(this);
		
		// Full-width (-1) spacer header one cell margin tall, added before setAdapter.
		View view = new View(this);
		view.setLayoutParams(new AbsListView.LayoutParams(-1, 
				getResources().getDimensionPixelOffset(R.dimen.v6_cell_margin)));
		mList.addHeaderView(view);
		
		mList.setAdapter(mAdapter);
		
		// The first page is requested and the loading view stays up until a data or error callback
		// arrives.
		mSource.getMore();
		
		mLoading.loading();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		switch (requestCode) {
		
		case ICommonConstants.CODE_REQUSET_DISCOVER_DEST_GALLERY :
			// With no result intent the position stays -1 and nothing scrolls.
			final int position = data == null ? -1 : data.getIntExtra("result_position", -1);
			if(position >= 0) {
				// 滚动到指定单张的位置
				mList.post(new Runnable() {

					@Override
					public void run() {
						// Converts the picture index to a row by dividing by 3, e.g. picture 7
						// selects row 2.
						mList.setSelection(position/3);
					}
				});
			}
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Each list item is one Record[] row passed whole to the row holder.
	 */
	public class DestRecordGridAdapter 
		extends HolderAdapter<Record[], V6SectionHolderRecord_2_1> 
	{

		public DestRecordGridAdapter(Context context) {
			super(context, V6SectionHolderRecord_2_1.GENERATOR);
		}
		
		@Override
		protected void adaptData(V6SectionHolderRecord_2_1 holder,
				Record[] data, int position) {
			holder.setData(data);
		}
	}
	
	@Override
	public void onHandleData(int cmd) {
		
		switch (cmd) {
		
		case ReqCommand.REQ_GET_DISCOVER_SCENERY_RECORD_LIST : 
		case ReqCommand.REQ_GET_DISCOVER_LOCALITY_RECORD_LIST :
			// Reloads the full accumulated data, not just the newest page.
			mAdapter.loadData(mSource.getData());
			mLoading.ok();
			if(mAdapter.getCount() == 0)
				mLoading.showEmptyView(R.drawable.bg_dest_empty_pic, getString(R.string.discover_hint_no_pic));
			
			mListHolder.loadFinish();
			break;
			
		default:
			break;
		}
		
		super.onHandleData(cmd);
	}
	
	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		
		super.onHandleErrMsg(cmd, errCode, errMsg);
		
		switch (cmd) {
		
		case ReqCommand.REQ_GET_DISCOVER_SCENERY_RECORD_LIST : 
		case ReqCommand.REQ_GET_DISCOVER_LOCALITY_RECORD_LIST :
			mAdapter.loadData(null);
			mLoading.error();
			mListHolder.loadError();
			break;
			
		default:
			break;
		}
		
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}

	/**
	 * Clearing first makes the fetch restart from empty rather than append to failed state.
	 */
	@Override
	public void onRetryLoading() {
		mLoading.loading();
		mSource.clear();
		mSource.getMore();
	}
}
