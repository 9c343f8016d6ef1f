/*
 * Lists destinations for either a sticker tag (its sceneries) or a locality (its sceneries or its
 * undering list). The choice comes from the type extra set by one of the two buildIntent
 * overloads. onCreate checks the id, picks the model and adapter for that type, sets the title
 * from the name extra or a per-type default, and requests the first page. The tag type uses the
 * inner SceneryListOfTagAdapter and the locality types use a DisplayHolderAdapter. Replies in
 * onHandleData and onHandleErrMsg fill the adapter and set the loading view to ok, empty or error,
 * and a retry clears the model and fetches again. A nav button starts the main activity through
 * ModuleFactory; it is made invisible in the tag view.
 */
package com.dallarel.app.module.discoversticker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractItemArrayModel;
import com.dallarel.app.model.discover.GetLocalitySceneryModel;
import com.dallarel.app.model.discover.GetLocalityUnderingModel;
import com.dallarel.app.model.discover.GetTagSceneryListModel;
import com.dallarel.display.adapter.CommonAdapter;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.app.module.discoversticker.viewholder.DragMoreListViewHolder;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderLocality_1_1;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderScenery_1_1;
import com.dallarel.app.module.discoversticker.widget.DraggableListView;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.data.wantgo.SceneryItem;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.ApplicationUtil;

public class TagDestListActivity extends AndroidDallarelActivity implements V4LoadingView.ErrorPageCallback{

	public static final String ARG_TYPE = "type";
	public static final String ARG_NAME = "name";
	public static final String ARG_ID = "id";
	
	private static final int TYPE_TAG_SCENERY = 0;
	private static final int TYPE_LOC_SCENERY = 1;
	private static final int TYPE_LOC_UNDERING = 2;
	
	/**
	 * The tag entry always sets a name, so the null-name title switch in onCreate needs no case
	 * for TYPE_TAG_SCENERY.
	 */
	public static Intent buildIntent(StickerTag tag){
		Intent it = new Intent();
		it.setClass(ApplicationUtil.getContext(), TagDestListActivity.class);
		it.putExtra(ARG_NAME, ApplicationUtil.getContext().getString(R.string.discover_title_sceneries));
		it.putExtra(ARG_ID, tag.getTag_id());
		it.putExtra(ARG_TYPE, TYPE_TAG_SCENERY);
		return it;
	}
	/**
	 * No name extra is set here, so the title comes from the default string for the chosen
	 * locality type.
	 */
	public static Intent buildIntent(long id, boolean getScenery){
		Intent it = new Intent();
		it.setClass(ApplicationUtil.getContext(), TagDestListActivity.class);
		it.putExtra(ARG_ID, id);
		it.putExtra(ARG_TYPE, getScenery? TYPE_LOC_SCENERY: TYPE_LOC_UNDERING);
		return it;
	}
	
	private AbstractItemArrayModel mModel;
	private CommonAdapter mListAdapter;
	private DragMoreListViewHolder mListHolder;
	private V4LoadingView mLoadingView;
	private UICallback mUICallback = new UICallback();
	private DraggableListView mListView;

	@Override
	protected int getRootIdForClean() {
		return R.id.find_main_root;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_main_list);
		
		ImageView rightBtn = (ImageView)findViewById(R.id.btn_nav_right);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setImageResource(R.drawable.icon_home_48);
		rightBtn.setOnClickListener(mUICallback);
		
		String name = getIntent().getStringExtra(ARG_NAME);
		int type = getIntent().getIntExtra(ARG_TYPE, -1);
		long id = getIntent().getLongExtra(ARG_ID, -1);
		
		// A missing id reads as -1, and any negative id finishes the activity before a model is
		// created.
		if (id < 0){
			finish();
			return;
		}
		
		switch (type) {
		case TYPE_TAG_SCENERY: {
			// INVISIBLE hides the home button but keeps its space in the navigation bar, unlike
			// GONE.
			rightBtn.setVisibility(View.INVISIBLE);
			mModel = new GetTagSceneryListModel(reqHandler);
			((GetTagSceneryListModel)mModel).setTagId(id);
			break;
		}
		case TYPE_LOC_SCENERY: {
			mModel = new GetLocalitySceneryModel(reqHandler);
			((GetLocalitySceneryModel)mModel).setLocId(id);
			break;
		}
		case TYPE_LOC_UNDERING: {
			mModel = new GetLocalityUnderingModel(reqHandler);
			((GetLocalityUnderingModel)mModel).setLocId(id);
			break;
		}
		
		}
		TextView tv = (TextView)findViewById(R.id.title);
		// With no name, TYPE_LOC_SCENERY gets title_scenery_list and TYPE_LOC_UNDERING gets
		// title_undering_list.
		if (name == null){
			switch (type) {
			case TYPE_LOC_SCENERY:
				tv.setText(R.string.title_scenery_list);
				break;
			case TYPE_LOC_UNDERING:
				tv.setText(R.string.title_undering_list);
				break;
			}
		} else {
			tv.setText(name);
		}
		mLoadingView = (V4LoadingView)findViewById(R.id.loading);
		mListView = (DraggableListView)findViewById(R.id.list);
		mListView.setVisibility(View.VISIBLE);
		mListHolder = DragMoreListViewHolder.generate(mListView);
		mListHolder.setDataSource(mModel);

		// The adapter has to match the model's items: the tag model's items are drawn by the inner
		// adapter according to each item's runtime class.
		switch (type) {
		case TYPE_TAG_SCENERY:{
			mListAdapter = new SceneryListOfTagAdapter();
			break;
		}
		case TYPE_LOC_SCENERY:
		case TYPE_LOC_UNDERING:
			mListAdapter = new DisplayHolderAdapter(this);
			break;
		}
		
		mListView.setAdapter(mListAdapter);
		mLoadingView.setCallback(this);
		mLoadingView.loading();
		mModel.getMore();
	}
	
	@Override
	public void onHandleData(int cmd) {
		switch (cmd) {
		// Each activity holds one model, so all three list commands share one branch.
		case ReqCommand.REQ_GET_DISCOVER_CITY_LIST:
		case ReqCommand.REQ_GET_DISCOVER_SCENERY_LIST:
		case ReqCommand.REQ_GET_TAG_SCENERY_LIST:
			mListAdapter.loadData(mModel.getData());
			mListHolder.loadFinish();
			// An empty result shows the empty view with no image resource (0) and a fixed text
			// instead of calling ok().
			if (mListAdapter.getCount() == 0){
				
				mLoadingView.showEmptyView(0, "还没有景点");
			} else {
				mLoadingView.ok();
			}
			break;
		}
	}
	
	@Override
	public void onHandleErrMsg(int cmd, int statusCode, String msg) {
		switch (cmd) {
		case ReqCommand.REQ_GET_DISCOVER_CITY_LIST:
		case ReqCommand.REQ_GET_DISCOVER_SCENERY_LIST:
		case ReqCommand.REQ_GET_TAG_SCENERY_LIST:
			// On failure the list is emptied, the loading view shows its error page, and the
			// holder is told the load failed.
			mListAdapter.loadData(null);
			mLoadingView.error();
			mListHolder.loadError();
			break;
		}
		super.onHandleErrMsg(cmd, statusCode, msg);
	}

	@Override
	public void onRetryLoading() {
		mLoadingView.loading();
		// The model is cleared first so that getMore starts again from its initial state.
		mModel.clear();
		mModel.getMore();
	}
	

	private class UICallback implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The home button goes through ModuleFactory, which decides whether the main activity
			// needs starting.
			ModuleFactory.startMainActivityIfNecessary(TagDestListActivity.this);
		}
		
	}
	
	private class SceneryListOfTagAdapter extends CommonAdapter<IDestinationData>{
		private LayoutInflater mInflater;
		
		public SceneryListOfTagAdapter(){
			mInflater = LayoutInflater.from(TagDestListActivity.this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Type 0 (a SceneryItem) gets the scenery holder; every other item gets the locality
			// holder.
			return (getItemViewType(position)==0)? getSceneryView(position, convertView, parent):
				getLocalityView(position, convertView, parent);
		}
		
		private View getSceneryView(int position, View convertView, ViewGroup parent) {
			V6SectionHolderScenery_1_1 holder;
			// A fresh view stores its holder as its tag; a recycled view gives that holder back,
			// so the view is inflated only once per recycled row.
			if (convertView == null) {
				holder = V6SectionHolderScenery_1_1.GENERATOR.generate(mInflater, parent);
				convertView = holder.getView();
				convertView.setTag(holder);
			} else {
				holder = (V6SectionHolderScenery_1_1)convertView.getTag();
			}
			holder.setData(getItem(position));
			return convertView;
		}
		private View getLocalityView(int position, View convertView, ViewGroup parent) {
			V6SectionHolderLocality_1_1 holder;
			if (convertView == null) {
				holder = V6SectionHolderLocality_1_1.GENERATOR.generate(mInflater, parent);
				convertView = holder.getView();
				convertView.setTag(holder);
			} else {
				holder = (V6SectionHolderLocality_1_1)convertView.getTag();
			}
			holder.setData(getItem(position));
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			// Two types make the ListView keep separate recycle pools, so the convertView passed
			// to getSceneryView or getLocalityView always carries that method's holder type.
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			// For example, a SceneryItem gives 0, and any other item, null included (instanceof is
			// false for null), gives 1.
			Object obj = getItem(position);
			return (obj instanceof SceneryItem)? 0: 1;
		}

	}
}
