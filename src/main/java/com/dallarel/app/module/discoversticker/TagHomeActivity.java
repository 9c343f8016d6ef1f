/*
 * Hosts a home screen for a sticker tag, locality, scenery or subject, chosen by intent extras
 * that the static builders fill in. onCreate reads those extras, picks a request model and the
 * matching fragment by home type, or takes a tags-by-ids request when a tag-id string is present,
 * and shows the loading view. When data arrives, onHandleData stores the response, sets the title,
 * sends a tag-update broadcast, attaches the fragment once and marks loading as done. Loaded state
 * is exposed through public getters. On error the loading view shows an error page, and
 * onRetryLoading rebuilds the model from the same extras.
 */
package com.dallarel.app.module.discoversticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.model.discover.GetLocalityHomeModel;
import com.dallarel.app.model.discover.GetSceneryHomeModel;
import com.dallarel.app.model.discover.GetTagHomeModel;
import com.dallarel.app.model.discover.GetTagsByIdsModel;
import com.dallarel.app.model.discover.IResponseModel;
import com.dallarel.app.model.v6.SubjectHomeModel;
import com.dallarel.app.module.CommentPublishActivity;
import com.dallarel.app.module.discoversticker.data.ITagHomeResponse;
import com.dallarel.app.module.discoversticker.fragment.BaseTagHomeFragment;
import com.dallarel.app.module.discoversticker.fragment.LocalityHomeFragment;
import com.dallarel.app.module.discoversticker.fragment.SceneryHomeFragment;
import com.dallarel.app.module.discoversticker.fragment.SubjectHomeFragment;
import com.dallarel.app.module.discoversticker.fragment.TagHomeFragment;
import com.dallarel.app.module.discoversticker.receiver.UpdateStickerReceiver;
import com.dallarel.app.module.discoversticker.receiver.UpdateStickerTagReceiver;
import com.dallarel.app.module.discoversticker.viewholder.BaseViewHolder;
import com.dallarel.app.response.GetTagHomeResponse;
import com.dallarel.data.display.DisplayData;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.framework.comm.ReqDistributeHandler;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.ApplicationUtil;

import java.util.List;

public class TagHomeActivity extends AndroidDallarelActivity implements V4LoadingView.ErrorPageCallback {
	/**
	 * Carries only the tag-id string, so onCreate takes the tags-by-ids path and never reads a
	 * home id or type.
	 */
	public static Intent buildStickerListIntent(String tagIds) {
		Intent it = new Intent();
		it.setClass(ApplicationUtil.getContext(), TagHomeActivity.class);
		it.putExtra(ARG_STICKERLIST_TAGIDS, tagIds);
		return it;
	}
	/**
	 * Same tags-by-ids path, plus a sort order; a "title" entry in the bundle becomes the title
	 * extra, which then wins over the loaded tag's name.
	 */
	public static Intent buildStickerListIntent(String tagIds, int order, Bundle data) {
		Intent it = new Intent();
		it.setClass(ApplicationUtil.getContext(), TagHomeActivity.class);
		it.putExtra(ARG_STICKERLIST_TAGIDS, tagIds);
		it.putExtra(ARG_FILTER_ORDER, order);
		if (data != null) {
			it.putExtra(ARG_HOME_TITLE, data.getString("title"));
		}
		return it;
	}
	
	/**
	 * Always opens as type 0 (tag home), titled with a fixed string resource rather than the tag's
	 * own name.
	 */
	public static Intent buildStickerListIntent(StickerTag tag) {
		Intent it = new Intent();
		it.setClass(ApplicationUtil.getContext(), TagHomeActivity.class);
		it.putExtra(ARG_HOME_ID, tag.getTag_id());
		it.putExtra(ARG_HOME_TYPE, 0);
		it.putExtra(ARG_HOME_TITLE, ApplicationUtil.getContext().getString(R.string.discover_title_tips));
		it.putExtra(ARG_FILTER_ORDER, tag.getSort());
		it.putExtra(ARG_FILTER_TAG, tag.getFilterTag());
		return it;
	}
	
	/**
	 * Sets no title extra, so onHandleData falls back to the name of the tag in the loaded
	 * response.
	 */
	public static Intent buildTagHomeIntent(int type, long homeId) {
		Intent it = new Intent();
		it.setClass(ApplicationUtil.getContext(), TagHomeActivity.class);
		it.putExtra(ARG_HOME_ID, homeId);
		it.putExtra(ARG_HOME_TYPE, type);
		return it;
	}
	
	/**
	 * Home id and type come from the tag itself, and the tag's name becomes the title.
	 */
	public static Intent buildTagHomeIntent(StickerTag tag) {
		Intent it = new Intent();
		it.setClass(ApplicationUtil.getContext(), TagHomeActivity.class);
		it.putExtra(ARG_HOME_ID, tag.getHomeIdByType());
		it.putExtra(ARG_HOME_TYPE, tag.getType());
		it.putExtra(ARG_HOME_TITLE, tag.getName());
		it.putExtra(ARG_FILTER_ORDER, tag.getSort());
		it.putExtra(ARG_FILTER_TAG, tag.getFilterTag());
		return it;
	}

	@Override
	public int getRootIdForClean() {
		return R.id.view_root;
	}
	
	/**
	 * The cast holds only after onCreate has replaced reqHandler with a ReqDistributeHandler
	 * wrapper.
	 */
	public ReqDistributeHandler getReqHandler() {
		return (ReqDistributeHandler) this.reqHandler;
	}
	
	public V4LoadingView getLoadingView() {
		return mLoadingView;
	}
	
	public ITagHomeResponse getData() {
		return mResponse;
	}
	
	/**
	 * Filled only for locality and scenery loads; it stays null on the other paths.
	 */
	public List<DisplayData> getList() {
		return mListData;
	}
	
	/**
	 * Fades only when animation is asked for and the visibility really changes; otherwise it sets
	 * the visibility directly.
	 */
	public void showTitle(int visibility, boolean anim) {
		if (anim && visibility != mTitle.getVisibility()) {
			BaseViewHolder.fadeVisibility(mTitle, visibility);
		} else {
			mTitle.setVisibility(visibility);
		}
	}
	
	/**
	 * The cover is hidden again by tapping it or by the first back press.
	 */
	public void showCover(Bitmap cover) {
		mFloatCover.setImageBitmap(cover);	
		BaseViewHolder.fadeVisibility(mFloatCover, View.VISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_stickertag_home);
		
		// Wrapped before any model is built, because every model below is handed reqHandler.
		reqHandler = new ReqDistributeHandler(reqHandler);
		mLoadingView = (V4LoadingView) findViewById(R.id.loading);
		mLoadingView.loading();
		mTitle = (TextView) findViewById(R.id.title);
		mFloatCover = (ImageView) findViewById(R.id.float_cover);
		mFloatCover.setOnClickListener(clickL);
		findViewById(R.id.btn_back).setOnClickListener(clickL);
		
		// A tag-id string takes precedence: the method returns early, so the home id and type are
		// never checked, and no retry callback is set on this path.
		String tagIds = getIntent().getStringExtra(ARG_STICKERLIST_TAGIDS);
		if (tagIds != null) {
			mTagsModel = new GetTagsByIdsModel(reqHandler);
			mTagsModel.setTagIds(tagIds);
			mTagsModel.request();
			mFragment = new TagHomeFragment();
			mLoadingView.loading();
			return;
		}
		
		// With no tag ids, a missing home id (default -1) ends the activity before any request is
		// made.
		long homeId = getIntent().getLongExtra(ARG_HOME_ID, -1);
		if (homeId < 0 && tagIds == null) {
			finish();
			return;
		}
		
		// Types 0, 4 and 5 load a tag home; 1 and 2 a locality; 3 a scenery; 6 a subject; any
		// other value finishes. Locality and scenery models start with getMore, the others with
		// request.
		int type = getIntent().getIntExtra(ARG_HOME_TYPE, -1);
		switch (type) {
		case 0:
		case 4:
		case 5:
		{
			GetTagHomeModel model = new GetTagHomeModel(reqHandler);
			model.setTagId(homeId);
			model.request();
			mModel = model;
			mFragment = new TagHomeFragment();
			break;
		}
		case 1:
		case 2:
		{
			GetLocalityHomeModel model = new GetLocalityHomeModel(reqHandler);
			model.setLocalityId(homeId);
			model.getMore();
			mModel = model;
			mFragment = new LocalityHomeFragment();
			break;
		}
		case 3:
		{
			GetSceneryHomeModel model = new GetSceneryHomeModel(reqHandler);
			model.setSceneryId(homeId);
			model.getMore();
			mModel = model;
			mFragment = new SceneryHomeFragment();
			break;
		}
		case 6:
		{
			SubjectHomeModel model = new SubjectHomeModel(reqHandler);
			model.setSubjectId(homeId);
			model.request();
			mModel = model;
			mFragment = new SubjectHomeFragment();
			break;
		}
		default:
			finish();
			return;
		}
		// Registering the callback lets the error page call onRetryLoading.
		mLoadingView.setCallback(this);
		mLoadingView.loading();
	}
	/**
	 * Turns results from the comment and sticker-add screens into UpdateStickerReceiver
	 * broadcasts, with codes 1 and 5.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ICommonConstants.CODE_REQUEST_COMMENT_STICKER:
			if (resultCode == RESULT_OK && CommentPublishActivity.resultComment != null) {
				// The comment is broadcast only for a positive item id; a result of 0 or less is
				// dropped.
				if (CommentPublishActivity.resultComment.onitemid > 0) {
					UpdateStickerReceiver.sendBroadcast(this, 1, 
														CommentPublishActivity.resultComment.onitemid);
				}
			}
			break;
		case ICommonConstants.CODE_REQUEST_STICKER_ADD:
			if (resultCode == RESULT_OK) {
				// Without result data, the broadcast carries a null sticker.
				Sticker newSticker = data == null ? null : (Sticker) data.getParcelableExtra("sticker");
				UpdateStickerReceiver.sendBroadcast(this, 5, newSticker);
			}
			break;
		}
	}
	
	/**
	 * Back is handled in order: an open cover is hidden first, then the fragment may consume it,
	 * and only then does the activity close.
	 */
	public void onBackPressed() {
		if (mFloatCover.getVisibility() == View.VISIBLE) {
			BaseViewHolder.fadeVisibility(mFloatCover, View.GONE);
		} else if (mFragment != null && mFragment.isAdded() && mFragment.onBackPressed()) {
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Does not call super, so nothing is saved for the activity or its fragments.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	/**
	 * Paged types copy the list and then fall through to store the response; every handled type
	 * then updates the title, broadcasts the tag and attaches the fragment.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void onHandleData(int type) {
		super.onHandleData(type);
		switch (type) {
		case ReqCommand.REQ_GET_LOCALITY_HOME:
		case ReqCommand.REQ_GET_STICKER_SCENERY_HOME:
			// paged models also provide the list data, then fall through
			if (mModel instanceof AbstractPageArrayModel) {
				mListData = ((AbstractPageArrayModel) mModel).getData();
			}
		case ReqCommand.REQ_GET_TAG_HOME:
		case ReqCommand.REQ_GET_EVENT_TAG_HOME:
		case ReqCommand.REQ_GET_SUBJECT_HOME:
			mResponse = mModel.getResponse();
			break;
			
		case ReqCommand.REQ_GET_TAGS_BY_IDS:
			// Wrapping the main tag in a GetTagHomeResponse lets the code below read
			// getData().getTag() the same way as on the other paths.
			mResponse = new GetTagHomeResponse();
			((GetTagHomeResponse) mResponse).setTag(mTagsModel.getResponse().getMainTag());
			// Storing the filter tag as an extra puts it in the same place the tag-based builders
			// use.
			getIntent().putExtra(ARG_FILTER_TAG, mTagsModel.getResponse().getFilterTag());
			break;
		}
		// An explicit title extra wins; otherwise the name comes from the response's tag.
		if (getIntent().getStringExtra(ARG_HOME_TITLE) != null) {
			mTitle.setText(getIntent().getStringExtra(ARG_HOME_TITLE));
		} else {
			mTitle.setText(mResponse.getData().getTag().getName());
		}
		UpdateStickerTagReceiver.sendBroadcast(TagHomeActivity.this, 1, mResponse.getData().getTag());
		// The isAdded check adds the fragment only on the first successful load, so a retry or
		// later load does not add it twice.
		if (!isFinishing() && mFragment != null && !mFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, mFragment).commitAllowingStateLoss();
		}
		mLoadingView.ok();
	}

	@Override
	public void onHandleErrMsg(int type, int code, String msg) {
		super.onHandleErrMsg(type, code, msg);
		mLoadingView.error();
	}
	
	@Override
	public void onRetryLoading() {
		int type = getIntent().getIntExtra(ARG_HOME_TYPE, -1);
		long homeId = getIntent().getLongExtra(ARG_HOME_ID, -1);
		switch (type) {
		case 0:
		case 4:
		case 5:
		{
			GetTagHomeModel model = new GetTagHomeModel(reqHandler);
			model.setTagId(homeId);
			model.request();
			mModel = model;
			break;
		}
		case 1:
		case 2:
		{
			GetLocalityHomeModel model = new GetLocalityHomeModel(reqHandler);
			model.setLocalityId(homeId);
			model.getMore();
			mModel = model;
			break;
		}
		case 3:
		{
			GetSceneryHomeModel model = new GetSceneryHomeModel(reqHandler);
			model.setSceneryId(homeId);
			model.getMore();
			mModel = model;
			break;
		}
		case 6:
		{
			SubjectHomeModel model = new SubjectHomeModel(reqHandler);
			model.setSubjectId(homeId);
			model.request();
			mModel = model;
			break;
		}
		}
		mLoadingView.loading();
	}
	
	/**
	 * The back button calls the superclass directly, skipping the cover and fragment handling in
	 * onBackPressed.
	 */
	private View.OnClickListener clickL = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch(view.getId()) {
			case R.id.btn_back:
				TagHomeActivity.super.onBackPressed();
				break;
			case R.id.float_cover:
				BaseViewHolder.fadeVisibility(mFloatCover, View.GONE);
				break;
			}
		}	
	};
	
	/**
	 * Set in onHandleData and read through getData.
	 */
	private ITagHomeResponse mResponse;
	/**
	 * Replaced on each retry; onHandleData reads its response.
	 */
	private IResponseModel<? extends ITagHomeResponse> mModel;
	private List<DisplayData> mListData;
	private V4LoadingView mLoadingView;
	/**
	 * Created in onCreate but added to the container only in onHandleData.
	 */
	private BaseTagHomeFragment<?> mFragment;
	private TextView mTitle;
	private ImageView mFloatCover;

	/**
	 * Used only on the tags-by-ids path.
	 */
	private GetTagsByIdsModel mTagsModel;
	/**
	 * Intent extra keys shared by the builders, onCreate, onHandleData and onRetryLoading.
	 */
	public static final String ARG_STICKERLIST_TAGIDS = "stickerList_tagIds";
	public static final String ARG_FILTER_TAG = "filter_tag";
	public static final String ARG_FILTER_ORDER = "filter_order";
	public static final String ARG_HOME_TYPE = "home_type";
	public static final String ARG_HOME_ID = "home_id";
	public static final String ARG_HOME_TITLE = "home_title";
	public static final String ARG_STICKER_ID = "sticker_id";
}
