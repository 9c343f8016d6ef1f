/*
 * Shows ranking lists from one request that returns trip entries and picture entries. The adapter
 * puts the trips first and the pictures after them in a single list, and each section opens with a
 * header whose "more" button starts TripGloryActivity or PicGloryActivity. The model posts results
 * through modelHandler into onHandleData, and errors show a retry page. There is no paging or
 * refresh: the adapter's request hooks are empty, and it is marked as having no more data as soon
 * as it is built.
 */
package com.dallarel.app.module.plaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.GetGloryModel;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.Glory;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.framework.comm.ReqHandler;
import com.dallarel.util.EventActionUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.util.image.ImageTag;
import com.dallarel.widget.AdapterRefreshAndMore;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class GloryActivity extends AndroidDallarelActivity{

	private RefreshListView_Gesture gloryList;
	private GloryAdapter adapter;
	private V4LoadingView loading;

	private TornerexImageLoader imageLoader;
	private GetGloryModel model;
	/** GetGloryModel takes the older ReqHandler type, so it gets this one; destroyed in onDestroy like reqHandler. */
	private ReqHandler modelHandler;

	@Override
	protected int getRootIdForClean() {
		return R.id.root_view;
	}
	
	private void requestGlory(){
		model.requestGlory();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glory_main);
		gloryList = (RefreshListView_Gesture)this.findViewById(R.id.listview_glory);
		gloryList.setShortFooter();
        gloryList.setHeader(false);
		loading = (V4LoadingView)findViewById(R.id.loading);
		loading.setCallback(new V4LoadingView.ErrorPageCallback() {
			@Override
			public void onRetryLoading() {
				loading.loading();
				requestGlory();
			}
		});
		// The handler must exist before the model that takes it, and onDestroy calls destroy on it
		// without a null check.
		modelHandler = new ReqHandler(this);
		model  = new GetGloryModel(modelHandler);
		
		imageLoader = TornerexImageLoader.getInstance();

		loading.loading();
		requestGlory();
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		modelHandler.destroy();
	}



	@Override
	public void onHandleData(int cmd) {
		if (loading != null) {
			loading.ok();
		}
		switch (cmd) {
		case ReqCommand.REQ_GET_GLORY: {
			gloryList.setVisibility(View.VISIBLE);
			// Both arrays come from the same response; the adapter treats a null array as an empty
			// one.
			adapter = new GloryAdapter(model.getGloryResponse().getTrip_list(), model.getGloryResponse().getPic_list());
			gloryList.setAdapter(adapter);
			// All data arrives in one response, so the footer switches to its no-more state at
			// once.
			adapter.notifyNoMoreData();
			break;
		}
		}
	}
	
	@Override
	public void onHandleErrMsg(int cmd, int result, String message) {
		// The error page is shown before the base class handles the message.
		if (loading != null) {
			loading.error();
		}
		super.onHandleErrMsg(cmd, result, message);
	}
	
	
	private class GloryAdapter extends AdapterRefreshAndMore {

		private Glory[] tripList;
		private Glory[] picList;
		/**
		 * These values must stay 0 and 1 because getViewTypeCount returns 2, and ListView needs
		 * view types in the range 0 to count minus 1.
		 */
		private int TYPE_TRIP = 0;
		private int TYPE_PIC = 1;
		
		
		public GloryAdapter(Glory[] tripList, Glory[] picList) {
            setData(tripList, picList);
		}
		
		public void setData(Glory[] tripList, Glory[] picList) {
			this.tripList = tripList;
			this.picList = picList;
		}
		
		@Override
		public int getCount() {
			// Pictures follow the trips, for example 3 trips and 5 pictures give 8 rows.
			int ret = 0;
			if (tripList != null) {
				ret += tripList.length;
			}
			if (picList != null) {
				ret += picList.length;
			}
			return ret;
		}
		
		private boolean hasTripList() {
			if (tripList != null && tripList.length > 0) {
				return true;
			}
			return false;
		}
		
		private boolean hasPicList() {
			if (picList != null && picList.length > 0) {
				return true;
			}
			return false;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		
		@Override
		public View getRefreshAndMoreView(int position, View convertView,
				ViewGroup parent) {
			
			// ListView only passes a convertView of the same view type, so trip and picture
			// layouts are never reused for each other.
			int type =  getItemViewType(position);
			if (type == TYPE_PIC) {
				convertView = createPicCell(position, convertView);
			} else if (type == TYPE_TRIP) {
				convertView = createTripCell(position, convertView);
			}
			return convertView;
			
		}

		/**
		 * Empty, because everything arrives with the first response.
		 */
		@Override
		protected void requestMoreData(int nextPage) {
		}
		
		@Override
		protected void requestRefreshData() {
		}
			
		
		// trip entries come first, picture entries follow
		@Override
		public int getItemViewType(int position) {
			
			// With 3 trips, positions 0 to 2 are trips and positions 3 and up are pictures; with
			// no trips, every position is a picture.
			if (hasTripList()) {
				if (position < tripList.length) {
					return TYPE_TRIP;
				} else {
					return TYPE_PIC;
				}
			} else {
				return TYPE_PIC;
			}
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		

		
		public class ViewHolder {
			public ImageView coverPic;
		}
		
		/**
		 * Binds one picture row; the first picture row also carries the picture section header.
		 */
		final public View createPicCell(final int position, View convertView) {
			ViewHolder viewHolder = null;
			
			if (convertView == null) {
				convertView = GloryActivity.this.getLayoutInflater().inflate(R.layout.cell_glory_pic, null);
				convertView.setTag(viewHolder);
				viewHolder = new ViewHolder();
				viewHolder.coverPic = (ImageView)convertView.findViewById(R.id.glory_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			// Turns the list position into a picList index, for example with 3 trips position 3
			// becomes picList[0].
			int picPostion = position;
			if (hasTripList()) {
				picPostion = position - tripList.length;
			}
			final Glory glory = picList[picPostion];
			final int finalPostion = picPostion;
			boolean needShowSubTitle = false;
			// The header belongs on the first picture row, which is position tripList.length when
			// trips exist, or position 0 when they don't.
			if ((hasTripList() && position == tripList.length) || position == 0) {
				needShowSubTitle = true;
			}
			// Visibility is set in both branches because a recycled view may still have the header
			// shown.
			if (needShowSubTitle) {
				View titleContainer = convertView.findViewById(R.id.title_container);
                titleContainer.setVisibility(View.VISIBLE);
				if (hasTripList()) {
                    // When trips come first, a 30dp top margin separates the picture header from
                    // the trip section above it.
                    android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams)titleContainer.getLayoutParams();
					lp.topMargin = DeviceConfig.getPxByDp(30);
				}
                titleContainer.setOnClickListener(null);
				convertView.findViewById(R.id.glory_more).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewMorePicGlory();
					}
				});
				
			} else {
				convertView.findViewById(R.id.title_container).setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The stat uses the index within picList, and the _1_ part marks pictures
					// while trips use _0_.
					UmengUtil.stat(GloryActivity.this, "RankTopicClick_1_" + finalPostion);
					actionGloryClicked(glory);
				}
			});
			
			
			// Picture rows build their URL with getPicOUrl, while trip rows use getPicUrl.
			String url = PicUrlUtil.getPicOUrl(glory.getPicdomain()) + glory.getCoverpic();
			ImageTag imageTag = new ImageTag();
			imageTag.setUrl(url);
			viewHolder.coverPic.setTag(imageTag);
			imageLoader.display(url, viewHolder.coverPic, R.color.v416_bg_blue_trip_cover, false);
			
			return convertView;
		}
		
		/**
		 * Sends the glory's action, id and name to EventActionUtil, which decides what the tap
		 * opens.
		 */
		protected void actionGloryClicked(final Glory data) {
			ClickReferData refer = new ClickReferData(5, data.getName(), 0);
			EventActionUtil.actionTagForBanner(
					GloryActivity.this,
					data.getAction(),
					data.getId(),
					data.getName(),
					null, 
					refer);
		}
		
		protected void viewMorePicGlory() {
			// umeng stat
			UmengUtil.stat(GloryActivity.this, "RankTopicPhotoMoreClick");
			
			Intent intent = new Intent(GloryActivity.this, PicGloryActivity.class);
			GloryActivity.this.startActivity(intent);
		}

		/**
		 * Binds one trip row; the trip at position 0 also carries the trip section header.
		 */
		final public View createTripCell(final int position, View convertView) {
			ViewHolder viewHolder = null;
			
			if (convertView == null) {
				convertView = GloryActivity.this.getLayoutInflater().inflate(R.layout.cell_glory_trip, null);
				convertView.setTag(viewHolder);
				viewHolder = new ViewHolder();
				viewHolder.coverPic = (ImageView)convertView.findViewById(R.id.glory_image);
				
                // Sizing is done only when a view is first inflated, and recycled trip views keep
                // it. The width is the screen width minus 16dp, and the height uses 1800:3080, so
                // a 1032 px width gives 603 px.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewHolder.coverPic.getLayoutParams();
                int h = (DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(16)) * 1800 / 3080;
                lp.width = DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(16);
                lp.height = h;
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			// Only the first row shows the trip header with its "more" button; all other rows hide
			// it, since recycled views may still show it.
			if (position == 0) {
				convertView.findViewById(R.id.title_container).setOnClickListener(null);
				convertView.findViewById(R.id.title_container).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.glory_more).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewMoreTripGlory();
						}
					});
				} else {
					convertView.findViewById(R.id.title_container).setVisibility(View.GONE);
			}
			
			// The position indexes tripList directly because trips fill the first rows.
			final Glory glory = tripList[position];
			final int finalPostion = position;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UmengUtil.stat(GloryActivity.this, "RankTopicClick_0_" + finalPostion);
					actionGloryClicked(glory);
				}
			});
			
			
			String url = PicUrlUtil.getPicUrl(glory.getPicdomain()) + glory.getCoverpic();
			ImageTag imageTag = new ImageTag();
			imageTag.setUrl(url);
			viewHolder.coverPic.setTag(imageTag);
			imageLoader.display(url, viewHolder.coverPic, R.color.v416_bg_blue_trip_cover, false);
			
			return convertView;
		}
		
		protected void viewMoreTripGlory() {
			// umeng stat
			UmengUtil.stat(GloryActivity.this, "RankTopicTripMoreClick");
			
			// Opens the full trip ranking with no extras.
			Intent intent = new Intent(GloryActivity.this, TripGloryActivity.class);
			GloryActivity.this.startActivity(intent);
		}
		
	}

}
