/*
 * Shows a paged list of stickers from one of three sources chosen by the ARG_TYPE extra: a user's
 * sent stickers, their favourites, or keyword search results. readParaAndSetView picks the
 * matching model and starts a refresh. Each answer comes back to onHandleData by command code,
 * where the inner adapter is created on the first response and given the model's full data
 * afterwards. The adapter calls back into the same model for more pages and pull-to-refresh. When
 * the signed-in user views their own sent list, viewType becomes 2 and the adapter puts a fixed
 * row at position 0 that opens LocalStickerListActivity, shifting every sticker index by one.
 * Results from edit and detail screens are applied to both adapter and model in onActivityResult.
 */
package com.dallarel.app.module.discoversticker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListWrapperModel;
import com.dallarel.app.model.GetFavStickerModel_old;
import com.dallarel.app.model.GetSentStickerModel_old;
import com.dallarel.app.model.LikeStickerModel;
import com.dallarel.app.model.search.SearchStickerListModel_old;
import com.dallarel.app.module.AndroidCommonActivity;
import com.dallarel.app.module.discoversticker.adapter.CommonStickerListAdapter;
import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderSticker;
import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderStickerSimple;
import com.dallarel.app.response.StickerListResponse;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.V4LoadingView;

import java.util.List;

/**
 * 帖子列表
 */
public class StickerListActivity extends AndroidCommonActivity {
	/**
	 * Values for ARG_TYPE; a missing extra reads as MODEL_SENT.
	 */
	public static final int MODEL_SENT = 0;
	public static final int MODEL_FAV = 1;
	public static final int MODEL_SEARCH = 2;

	public static final String ARG_TYPE = "type";
	public static final String ARG_USERID = "userid";
	public static final String ARG_KEYWORD = "key";// 必须配合MODEL_SEARCH使用

	/**
	 * listview
	 */
	protected RefreshListView_Gesture listview;

	/**
	 * loading页
	 */
	protected V4LoadingView loading;

	/**
	 * adapter
	 */
	private CommonStickerListAdapter adapter;

	/**
	 * 模型
	 */
	AbstractListWrapperModel<Sticker, Sticker, StickerListResponse> listModel;

	private LikeStickerModel likeStickerModel;

	protected ImageLoader imageLoader;

	private int paraType;
	private long paraUserId;

	private TextView tvTitle;
	private View vAddSticker;

	/**
	 * Also returned by getViewTypeCount, so the value equals the number of row layouts the list
	 * recycles.
	 */
	private int viewType = 1;//1是普通状态，2是显示左侧文件夹

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticker_list_activity);

		readParaAndSetView();
	}

	/**
	 * 初始化参数，设置view
	 */
	protected void readParaAndSetView() {
		listview = (RefreshListView_Gesture) findViewById(R.id.listview);
		vAddSticker = findViewById(R.id.join_event);
		listview.setShortFooter();

		loading = (V4LoadingView) findViewById(R.id.loading);
		tvTitle = (TextView) findViewById(R.id.title);

		paraType = getIntent().getIntExtra(ARG_TYPE, MODEL_SENT);
		paraUserId = getIntent().getLongExtra(ARG_USERID, 0);

		vAddSticker.setVisibility(View.GONE);
		
		
		// ARG_TYPE must be one of the three MODEL_ constants, since listModel is assigned only in
		// these branches and is used right after them.
		if (paraType == MODEL_SENT) {
			listModel = new GetSentStickerModel_old(reqHandler);
			((GetSentStickerModel_old) listModel).setUserid(paraUserId);
			// Only the owner's sent list gets the add button and the extra folder row.
			if (paraUserId == AccountConfig.getUserIdForLong()) {
				tvTitle.setText("我的帖子");
				vAddSticker.setVisibility(View.VISIBLE);
				vAddSticker.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						startAddStickerActivity();
					}
				});
				viewType = 2;
			} else {
				tvTitle.setText("帖子");
			}
		} else if (paraType == MODEL_FAV) {
			listModel = new GetFavStickerModel_old(reqHandler);
			((GetFavStickerModel_old) listModel).setUserid(paraUserId);
			tvTitle.setText("帖子");
		} else if (paraType == MODEL_SEARCH) {
			listModel = new SearchStickerListModel_old(reqHandler);
			String key = getIntent().getStringExtra(ARG_KEYWORD);
			((SearchStickerListModel_old) listModel).setKey(key);
			tvTitle.setText("相关帖子");
		}
		likeStickerModel = new LikeStickerModel(reqHandler, 0);

		listModel.refresh();
		loading.setCallback(new V4LoadingView.ErrorPageCallback() {
			@Override
			public void onRetryLoading() {
				loading.loading();
				listModel.refresh();
			}
		});
		loading.loading();
	}
	@Override
	protected int getRootIdForClean()
	{
		return R.id.view_root;
	}
	
	@Override
	public void onHandleData(int cmd) {
		super.onHandleData(cmd);
		loading.ok();
		switch (cmd) {
		case ReqCommand.REQ_GET_STICKER_LIST:
		case ReqCommand.REQ_UPDATE_STICKER_LIST:
		case ReqCommand.REQ_GET_STICKERS_BY_TAG:
		case ReqCommand.REQ_UPDATE_STICKERS_BY_TAG:
			if (adapter == null) {
				adapter = new MyAdapter(listModel.getUIData(), this, getImageLoader());
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				adapter.setStickers(listModel.getUIData());
			}
			adapter.notifyMayHaveMoreData();
			break;
		case ReqCommand.REQ_MORE_STICKER_LIST:
			adapter.setStickers(listModel.getUIData());
			if (listModel.hasMoreData()) {
				adapter.notifyMayHaveMoreData();

			} else {
				adapter.notifyNoMoreData();
			}
			break;
		case ReqCommand.REQ_GET_SENT_STICKER:
		case ReqCommand.REQ_UPDATE_SENT_STICKER:

			if (adapter == null) {
				adapter = new MyAdapter(listModel.getUIData(), this, getImageLoader());
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				adapter.setStickers(listModel.getUIData());
			}
			adapter.notifyMayHaveMoreData();
			break;

		case ReqCommand.REQ_MORE_SENT_STICKER:
			adapter.setStickers(listModel.getUIData());
			if (listModel.hasMoreData()) {
				adapter.notifyMayHaveMoreData();
			} else {
				adapter.notifyNoMoreData();
			}
			break;

		case ReqCommand.REQ_GET_FAV_STICKER:
		case ReqCommand.REQ_UPDATE_FAV_STICKER:
			if (adapter == null) {
				adapter = new MyAdapter(listModel.getUIData(), this, getImageLoader());
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				adapter.setStickers(listModel.getUIData());
			}
			adapter.notifyMayHaveMoreData();
			break;
		case ReqCommand.REQ_MORE_FAV_STICKER:
			adapter.setStickers(listModel.getUIData());
			if (listModel.hasMoreData()) {
				adapter.notifyMayHaveMoreData();
			} else {
				adapter.notifyNoMoreData();
			}
			break;

		default:
			break;
		}
		// In viewType 2 a count of 1 means only the folder row is present. The loading view is
		// then pushed down by hackMargin dp so the folder row stays visible above the empty
		// message, and the list header and footer are removed.
		if(adapter.getCount() == 0)
		{
			showEmptyView();
		}
		//替换文件夹headerview
		else if (viewType == 2 && adapter.getCount() == 1) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loading.getLayoutParams();
			lp.topMargin = DeviceConfig.getPxByDp(hackMargin);
			listview.setHeader(false);
			listview.setNoFooter();
			showEmptyView();
		}
	}

	private void showEmptyView() {
		if (paraType == StickerListActivity.MODEL_SENT) {
			if (paraUserId == AccountConfig.getUserIdForLong()) {
				loading.showEmptyView(0, "你发的帖子将出现在这里");
			} else {
				loading.showEmptyView(0, "还没有帖子");
			}
		} else if (paraType == StickerListActivity.MODEL_FAV) {
			loading.showEmptyView(R.drawable.bg_myprofile_sticker_empty, getString(R.string.empty_profile_tips_single_line));
		} else if (paraType == StickerListActivity.MODEL_SEARCH) {
			loading.showEmptyView(0, "还没有帖子");

		}
	}
	private static final int hackMargin = 70;
	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		super.onHandleErrMsg(cmd, errCode, errMsg);
		if (cmd == ReqCommand.REQ_GET_SENT_STICKER && viewType == 2) {
			if (adapter == null) {
				//并不是真的显示空界面，仅仅设置adapter，用于显示文件夹
				adapter = new MyAdapter(null, this, getImageLoader());
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loading.getLayoutParams();
			lp.topMargin = DeviceConfig.getPxByDp(hackMargin);
		} 
		loading.error();
	}

	/**
	 * Created lazily and released in onDestroy.
	 */
	private ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance(this);
		}
		return imageLoader;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.clearMyself();
			imageLoader = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ICommonConstants.CODE_REQUEST_STICKER_EDIT:
				processEditSticker(data);
				break;
			case ICommonConstants.CODE_REQUEST_STICKER_MAIN:
				processDeleteSticker(data);
				break;
			case ICommonConstants.CODE_REQUEST_STICKER_ADD:
				listModel.update();
			default:
				break;
			}
		}
	}

	/**
	 * 处理帖子开创建和编辑后的刷新问题
	 * 
	 * @param data
	 */
	private void processEditSticker(Intent data) {
		if (data != null) {
			Sticker sticker = (Sticker) data.getParcelableExtra("sticker");
			String action = data.getStringExtra("action");
			if (adapter != null) {
				if (action.equals("del")) {
					adapter.deleteStickerCell(sticker);
					if (paraType == MODEL_SENT)
						((GetSentStickerModel_old) listModel).deleteSticker(sticker.getSticker_id());
				} else {
					adapter.reloadStickerCell(sticker);
				}
			}
		}
	}

	/**
	 * cell详情页删除后直接从列表中删除
	 * 
	 * @param data
	 */
	private void processDeleteSticker(Intent data) {
		if (data != null) {
			// Uses -1 as the id when the extra is absent.
			long id = data.getLongExtra("stickerId", -1);
			if (paraType == MODEL_SENT)
				((GetSentStickerModel_old) listModel).deleteSticker(id);
			if (adapter != null)
				adapter.deleteStickerCell(id);
		}
	}

	/***************************************************** Inner Class **************************************************/
	private class MyAdapter extends CommonStickerListAdapter {

		public MyAdapter(List<Sticker> stickers, AndroidDallarelActivity context, ImageLoader imageLoader) {
			super(stickers, context);
		}

		@Override
		protected void requestMoreData(int page) {

			listModel.getMore();

		}

		@Override
		protected void requestRefreshData() {

			listModel.update();
		}

		@Override
		public long getItemId(int position) {
			// With the folder row, position 0 yields id 0 and the rest shift down by one, for
			// example position 3 gives the id of stickers.get(2).
			long ret = 0;
			if (viewType == 2)
			{
				if(position == 0 || stickers == null)
				{
					ret = 0;				
				}
				else
					ret =  stickers.get(position - 1).getSticker_id();
			}
			else
			{
				if(stickers != null)
					ret = stickers.get(position).getSticker_id();
			}
			return ret;
		}

		@Override
		public View getRefreshAndMoreView(int position, View convertView, ViewGroup parent) {
			if (viewType == 2) {
				if (position == 0) {
					// Position 0 is the only row of view type 0, so a recycled convertView here is
					// always the folder layout.
					if (convertView == null)
					{
						convertView = context.getLayoutInflater().inflate(R.layout.v416_cell_localstickerqueue, parent, false);
					}
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MyAdapter.this.context, LocalStickerListActivity.class);
							MyAdapter.this.context.startActivity(intent);
						}
					});
				} else {
					V6CellHolderSticker viewholder;
					if (convertView == null) {
						convertView = context.getLayoutInflater().inflate(R.layout.v6_cell_sticker, parent, false);
						viewholder = V6CellHolderSticker.GENERATOR.generate(convertView);
						convertView.setTag(viewholder);
					} else {
						viewholder = (V6CellHolderSticker) convertView.getTag();
					}
					// The click listener is replaced on each bind. Opening the detail screen with
					// CODE_REQUEST_STICKER_MAIN lets a deletion there come back to
					// processDeleteSticker.
					viewholder.setStickerCellListener(new V6CellHolderStickerSimple.StickerCellClickDefaultListener(StickerListActivity.this) {
						@Override
						public void onCellClick(Sticker sticker) {
							if (MyAdapter.this.context instanceof AndroidDallarelActivity) {
								ModuleFactory.getInstance().startStickerMainActivity(MyAdapter.this.context, sticker.getSticker_id(),
										"AdapterRefreshAndMore", ICommonConstants.CODE_REQUEST_STICKER_MAIN);
							}
						}
					});
					viewholder.setData(stickers.get(position - 1));
				}
			} else {
				V6CellHolderSticker viewholder;
				if (convertView == null) {
					convertView = context.getLayoutInflater().inflate(R.layout.v6_cell_sticker, parent, false);
					viewholder = V6CellHolderSticker.GENERATOR.generate(convertView);
					convertView.setTag(viewholder);
				} else {
					viewholder = (V6CellHolderSticker) convertView.getTag();
				}
				// Search lists keep the default ClickReferData; only sent and favourite lists pass
				// a source code with the current user id.
				ClickReferData refer = new ClickReferData();
				if (paraType == MODEL_SENT) {
					refer = new ClickReferData(511, "" + AccountConfig.getUserId(), 0);
				} else if (paraType == MODEL_FAV) {
					refer = new ClickReferData(513, "" + AccountConfig.getUserId(), 0);
				}
				viewholder.setStickerCellListener(new V6CellHolderStickerSimple.StickerCellClickDefaultListener(StickerListActivity.this, refer));
				viewholder.setData((Sticker)getItem(position));
			}
			return convertView;
		}
		@Override
		public int getCount()
		{
			// With the folder row, 5 stickers give 6 rows and a null list gives 1; without it, a
			// null list gives 0.
			return viewType == 2 ? (stickers == null?1:stickers.size() + 1) : (stickers==null?0:stickers.size());
		}
		@Override
		public Object getItem(int position)
		{
			if (viewType == 2) {
				if(position == 0 || stickers == null)
				{
					return null;				
				}
				else
					return stickers.get(position - 1);
			}
			else
				if(stickers != null)
					return stickers.get(position);
			return null;
		}
		@Override
		public int getItemViewType(int position)
		{
			// Folder row is type 0 and sticker rows are type 1, matching the count of 2 returned
			// by getViewTypeCount when viewType is 2.
			return viewType == 2?position == 0?0:1:super.getItemViewType(position);
		}
		@Override
		public int getViewTypeCount()
		{
			return viewType;
		}
	}

	private void startAddStickerActivity() {
		ModuleFactory.getInstance().startAddStickerActivity(this, null, null, true, 0);
	}
}
