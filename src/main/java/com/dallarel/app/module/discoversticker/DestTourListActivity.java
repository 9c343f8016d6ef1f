/*
 * Lists tours for a scenery, a locality or a sticker tag, picking a matching paged model from the
 * intent's type extra and feeding it to a draggable list through TourAdapter. requestData is the
 * single entry for every fetch: it flags a scroll to the top, clears the model, requests a page
 * and shows the loading view. onCreate calls it once, and UICallback calls it again when the
 * filter panel changes or the user retries. onHandleData loads the model's data, fills filter
 * options when the response carries them, and enables the filter bar. Back presses first clear an
 * active filter before leaving.
 */
package com.dallarel.app.module.discoversticker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractItemArrayModel;
import com.dallarel.app.model.discover.GetLocalityToursModel;
import com.dallarel.app.model.discover.GetSceneryToursModel;
import com.dallarel.app.model.discover.GetTagTourListModel;
import com.dallarel.display.adapter.HolderAdapter;
import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.app.module.discoversticker.data.IFilterTagHolder;
import com.dallarel.app.module.discoversticker.viewholder.DragMoreListViewHolder;
import com.dallarel.app.module.discoversticker.viewholder.TourFilterHolder;
import com.dallarel.app.module.discoversticker.viewholder.TourWithGapHolder;
import com.dallarel.app.module.discoversticker.widget.DraggableListView;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.framework.comm.ReqDistributeHandler;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.ApplicationUtil;

public class DestTourListActivity extends AndroidDallarelActivity {

	/**
	 * Extra keys shared by the buildIntent overloads and onCreate.
	 */
	private static final String PARAM_TYPE = "param_type";
	private static final String PARAM_ID = "param_id";
	private static final String PARAM_TITLE = "param_title";

	/**
	 * TYPE_TAG is used by the StickerTag overload; the others are compared with getDestType()
	 * values, and any other type closes the activity.
	 */
	private static final int TYPE_TAG = 0;
	private static final int TYPE_LOCALITY = 2;
	private static final int TYPE_SCENERY = 3;

	private DraggableListView mListView;
	private V4LoadingView mLoading;
	private DragMoreListViewHolder mListHolder;
	private TourFilterHolder mFilterHolder;

	private TourAdapter mAdapter;

	/**
	 * Set once in onCreate; every request, the adapter and the filter callback read from it.
	 */
	private AbstractItemArrayModel<Tour, ?> mModel;
	private UICallback mUICallback = new UICallback();
	private long paraId;

	/**
	 * True between requestData and the next data callback, so only fresh loads jump to the top and
	 * drag-more pages keep the position.
	 */
	private boolean scrollToHead = false;

	public static Intent buildIntent(String title, int type, long id) {

		Intent it = new Intent();
		it.setClass(ApplicationUtil.getContext(), DestTourListActivity.class);

		it.putExtra(PARAM_ID, id);
		it.putExtra(PARAM_TYPE, type);
		it.putExtra(PARAM_TITLE, title);

		return it;
	}

	public static Intent buildIntent(IDestinationData data) {
		String format = ApplicationUtil.getContext().
				getString(R.string.discover_title_tours, data.getName());

		return buildIntent(format,
				data.getDestType(), data.getId());
	}

	public static Intent buildIntent(StickerTag data) {
		String format = ApplicationUtil.getContext().
				getString(R.string.discover_title_tours, data.getName());

		return buildIntent(format, TYPE_TAG, data.getTag_id());
	}

	/**
	 * Carries no title, so onCreate falls back to title_activity_dest_tour_list.
	 */
	public static Intent buildIntent(int locationType, long id) {

		Intent it = new Intent();
		it.setClass(ApplicationUtil.getContext(), DestTourListActivity.class);

		it.putExtra(PARAM_TYPE, locationType);
		it.putExtra(PARAM_ID, id);

		return it;
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.find_main_root;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before the models are built, since each takes the current reqHandler.
		this.reqHandler = new ReqDistributeHandler(reqHandler);

		setContentView(R.layout.discover_main_tour_list);

		int type = getIntent().getIntExtra(PARAM_TYPE, -1);
		// Kept in a field because the scenery branch of onItemClick passes it on.
		paraId = getIntent().getLongExtra(PARAM_ID, -1);
		String title = getIntent().getStringExtra(PARAM_TITLE);

		TextView tv = (TextView) findViewById(R.id.title);

		if(title == null) {
			tv.setText(R.string.title_activity_dest_tour_list);
		} else {
			tv.setText(title);
		}

		mListView = (DraggableListView) findViewById(R.id.list);
		mLoading = (V4LoadingView) findViewById(R.id.loading);
		mLoading.setCallback(mUICallback);
		mFilterHolder = TourFilterHolder.GENERATOR.generate(findViewById(R.id.filter_bar));
		mFilterHolder.setOnPanelChangedListener(mUICallback);
		// Disabled until the first data callback decides whether filtering makes sense.
		mFilterHolder.setEnabled(false);

		switch (type) {

		case TYPE_SCENERY :
			GetSceneryToursModel m = new GetSceneryToursModel(reqHandler);
			m.setSceneryId(paraId);
			mModel = m;
			break;

		case TYPE_LOCALITY :
			GetLocalityToursModel ml = new GetLocalityToursModel(reqHandler);
			ml.setLocalityId(paraId);
			mModel = ml;
			break;

		case TYPE_TAG :
			GetTagTourListModel mt = new GetTagTourListModel(reqHandler);
			mt.setTagId(paraId);
			mModel = mt;
			// Tag lists get no filter bar.
			mFilterHolder.setVisibility(View.GONE);
			break;

		default :
			finish(); return;
		}

		mListHolder = DragMoreListViewHolder.generate(mListView);
		mListHolder.setDataSource(mModel);
		// Hides the drag-more view.
		mListHolder.hideMoreView();

		mAdapter = new TourAdapter(this);

		View view = new View(this);
		view.setLayoutParams(new AbsListView.LayoutParams(-1,
				getResources().getDimensionPixelOffset(R.dimen.v6_cell_margin)));
		// Passing false makes the spacer header unselectable, so it is not handed to the item
		// click handler as a tour.
		mListView.addHeaderView(view, null, false);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mAdapter);

		requestData();
	}

	private void requestData() {
		scrollToHead = true;
		mModel.clear();
		mModel.getMore();
		mLoading.loading();
	}

	private class TourAdapter
		extends HolderAdapter<Tour, TourWithGapHolder>
		implements AdapterView.OnItemClickListener {

		public TourAdapter(Context context) {
			super(context, TourWithGapHolder.GENERATOR);
		}

		@Override
		protected void adaptData(TourWithGapHolder holder, Tour data,
				int position) {
			holder.setData(data);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// List positions count the header, so it is subtracted: the first tour at list
			// position 1 is adapter item 0.
			Tour t = getItem(position - mListView.getHeaderViewsCount());

			// Scenery tours open with the scenery id as context; every other type uses the generic
			// launcher with the tour id in both id slots.
			if( getIntent().getIntExtra(PARAM_TYPE, -1) == TYPE_SCENERY) {
				InvokeUtil.startFullTourForScenery(DestTourListActivity.this,
						t.id, paraId,
						t.title, ICommonConstants.CODE_REQUEST_FULLTOUR);
			} else {
				InvokeUtil.startFullTour(DestTourListActivity.this,
						t.id, t.id,
						t.title,
						4,
						-1,
						null,
						ICommonConstants.CODE_REQUEST_FULLTOUR);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Any active filter field (non-null filter, badge or sub-type not -1) makes back reset the
		// filter instead of closing the screen.
		if(mFilterHolder.getFilter() != null
				|| mFilterHolder.getBadge() != -1
				|| mFilterHolder.getSubType() != -1) {
			mFilterHolder.setFilter(null);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onHandleData(int cmd) {

		switch (cmd) {

		case ReqCommand.REQ_GET_DISCOVER_SCENERY_TOUR_LIST : 
		case ReqCommand.REQ_GET_DISCOVER_LOCALITY_TOUR_LIST : 
		case ReqCommand.REQ_GET_TAG_TOUR_LIST : 

			mAdapter.loadData(mModel.getData());

			// Only responses implementing IFilterTagHolder update the filter options; others leave
			// them unchanged.
			if(mModel.getResponse() instanceof IFilterTagHolder) {
				mFilterHolder.setFilterOptions(
						((IFilterTagHolder) mModel.getResponse()).getFilterTags());
			}

			if(scrollToHead) {
				scrollToHead = false;
				mListView.smoothScrollToPositionFromTop(0, 0);
			}

			mLoading.ok();
			mListHolder.loadFinish();

			if(mAdapter.getCount() == 0)
				mLoading.showEmptyView(R.drawable.bg_dest_empty_trip, getString(R.string.discover_hint_no_tour));

			// Stays enabled when a filter is active even with zero results, so the user can still
			// change or clear a filter that emptied the list.
			mFilterHolder.setEnabled(
					mAdapter.getCount() > 0
					|| mFilterHolder.getFilter() != null
					|| mFilterHolder.getBadge() != -1
					|| mFilterHolder.getSubType() != -1);
			break;

		default:
			break;
		}

		super.onHandleData(cmd);
	}

	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {

		switch (cmd) {

		case ReqCommand.REQ_GET_DISCOVER_SCENERY_TOUR_LIST : 
		case ReqCommand.REQ_GET_DISCOVER_LOCALITY_TOUR_LIST : 
		case ReqCommand.REQ_GET_TAG_TOUR_LIST : 
			// Clears the list and switches both the loading view and the list holder to their
			// error states.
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
	 * Receives filter panel changes and error page retries.
	 */
	private class UICallback implements 
	TourFilterHolder.OnPanelChangedListener, V4LoadingView.ErrorPageCallback {

		@Override
		public void onPanelChanged(TourFilterHolder panel, boolean fromUI) {
			// Only locality and scenery models accept filters; for a tag model the panel change
			// still triggers a plain reload.
			if(mModel instanceof GetLocalityToursModel) {
				((GetLocalityToursModel) mModel).setFilter
				(panel.getFilter(), panel.getBadge(), panel.getSubType());
			} else if(mModel instanceof GetSceneryToursModel) {
				((GetSceneryToursModel) mModel).setFilter
				(panel.getFilter(), panel.getBadge(), panel.getSubType());
			}
			requestData();
		}

		@Override
		public void onRetryLoading() {
			requestData();
		}

	}

}
