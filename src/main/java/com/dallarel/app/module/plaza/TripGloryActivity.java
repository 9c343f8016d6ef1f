/*
 * Shows a list of trip glory cover images with a loading view, pull-to-refresh and load-more.
 * onCreate builds a GetTripGloryModel on a ReqHandler bound to this activity and starts the first
 * request. Results come back to onHandleData as a ReqCommand code. The first page builds a new
 * GloryAdapter, while refresh and load-more results swap in the model's current list, and each
 * case then sets the footer from model.hasMoreData(). The adapter's refresh and more hooks call
 * back into the model, so the list, the model and this activity form one loop. Any error switches
 * the loading view to its error page, whose retry repeats the first request.
 */
package com.dallarel.app.module.plaza;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.GetTripGloryModel;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.Glory;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.framework.comm.ReqHandler;
import com.dallarel.util.EventActionUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.image.ImageTag;
import com.dallarel.widget.AdapterRefreshAndMore;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.V4LoadingView;

import java.util.List;

public class TripGloryActivity extends AndroidDallarelActivity {

	private V4LoadingView loading;
	private TextView txtTitle;
	private RefreshListView_Gesture gloryList;
	
	private ImageLoader imageLoader;
	private GloryAdapter adapter;
	private GetTripGloryModel model;
	/** GetTripGloryModel takes the older ReqHandler type, so it gets this one; destroyed in onDestroy like reqHandler. */
	private ReqHandler modelHandler;
	
	protected int getRootIdForClean() {
		return R.id.root_view;
	}
	
	/**
	 * Used by both the first load and the error page's retry; the answer arrives later through
	 * onHandleData or onHandleErrMsg.
	 */
	private void requestGlory() {
		model.refresh();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.glory_main);
		
		txtTitle = (TextView) findViewById(R.id.title);
		txtTitle.setText(R.string.glory_trip);
		
		gloryList = (RefreshListView_Gesture) findViewById(R.id.listview_glory);
		gloryList.setShortFooter();
		loading = (V4LoadingView) findViewById(R.id.loading);
		
		// The handler has to exist before the model, which is built on it.
		modelHandler = new ReqHandler(this);
		model = new GetTripGloryModel(modelHandler);
		imageLoader = ImageLoader.getInstance(this);
		
		// The loading state is set before the request, so the error page's retry has to set it
		// again itself.
		loading.loading();
		loading.setCallback(new V4LoadingView.ErrorPageCallback() {
			public void onRetryLoading() {
				loading.loading();
				requestGlory();
			}
		});
		requestGlory();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		modelHandler.destroy();
		if(imageLoader != null) {
			imageLoader.clearMyself();
		}
	}

	@Override
	public void onHandleData(int cmd) {
		// Any answered command hides the loading view, including codes this switch ignores.
		if(loading != null) {
			loading.ok();
		}
		switch (cmd) {
		// Only the first page creates the adapter, so the more and update cases below rely on it
		// already existing.
		case ReqCommand.REQ_GET_TRIP_GLORY:
			gloryList.setVisibility(View.VISIBLE);
			adapter = new GloryAdapter(model.getUIData());
			gloryList.setAdapter(adapter);
			updateFooter();
			break;
		case ReqCommand.REQ_MORE_TRIP_GLORY:
			gloryList.setVisibility(View.VISIBLE);
			adapter.setData(model.getUIData());
			updateFooter();
			break;
		case ReqCommand.REQ_UPDATE_TRIP_GLORY:
			gloryList.setVisibility(View.VISIBLE);
			adapter.setData(model.getUIData());
			updateFooter();
			break;
		default:
			break;
		}
	}

	/**
	 * Has no effect until the first page has created the adapter.
	 */
	private void updateFooter() {
		if(adapter != null) {
			if(model.hasMoreData()) {
				adapter.notifyMayHaveMoreData();
			} else {
				adapter.notifyNoMoreData();
			}
		}
	}

	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		// Shows the retry page before the base class handles the error.
		if(loading != null) {
			loading.error();
		}
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}

	/**
	 * The row count is the size of the current list, or 0 while the list is null; getItem and
	 * getItemId carry no data.
	 */
	private class GloryAdapter extends AdapterRefreshAndMore {

		private List<Glory> data;
		
		public GloryAdapter(List<Glory> data) {
			this.setData(data);
		}
		
		public void setData(List<Glory> data) {
			this.data = data;
		}
		
		@Override
		public int getCount() {
			int count = 0;
			if(data != null) {
				count += data.size(); 				
			}
			return count;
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
			return createTripCell(position, convertView);
		}
		@Override
		protected void requestMoreData(int page) {
			// The page number is not passed on; the model fetches its next batch on its own.
			model.getMore();
		}
		@Override
		protected void requestRefreshData() {
			model.update();
		}

		protected void viewMoreTripGlory() {
			
		}
		
		public class ViewHolder {
			public ImageView coverPic;
			
		}
		protected void actionGloryClicked(Glory glory) {
			// Passes the entry's action, id and name, plus a ClickReferData built from the name,
			// to the banner action handler.
			ClickReferData refer = new ClickReferData(5, glory.getName(), 0);
			EventActionUtil.actionTagForBanner(TripGloryActivity.this, glory.getAction(), glory.getId(), glory.getName(), null, refer);
		}
		
		public View createTripCell(int position, View convertView) {
			ViewHolder holder = null;
			
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.cell_glory_trip, null);
				convertView.setTag(holder);
				
				holder = new ViewHolder();
				holder.coverPic = (ImageView) convertView.findViewById(R.id.glory_image);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.coverPic.getLayoutParams();
				// Only new cells are sized; recycled ones keep the size they already have. Width
				// is screen width minus 16dp, and height keeps the 1800:3080 ratio. The multiply
				// comes before the divide so integer division does not lose precision. For
				// example, on a 1080px screen with 16dp = 48px, the width is 1032 and the height
				// is 1032*1800/3080 = 603.
				int coverHeight = (DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(16))*1800/3080;
				lp.width = DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(16);
				lp.height = coverHeight;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();				
			}
			final Glory glory = data.get(position);
			// The listener is bound again on every call, so a recycled row opens the entry now
			// shown in it.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					actionGloryClicked(glory);
				}			
			});
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.coverPic.getLayoutParams();
			// The margin is reset for every row because a recycled view may have been row 0
			// before. That would leave its 8dp top gap on a later row.
			if(position == 0) {
				lp.topMargin = DeviceConfig.getPxByDp(8);
			} else {
				lp.topMargin = DeviceConfig.getPxByDp(0);
			}
			
			// The image URL is the domain prefix from getPicdomain plus the cover path. The view
			// is tagged with that URL before the image loads, and a solid colour shows until it
			// arrives.
			String url = PicUrlUtil.getPicUrl(glory.getPicdomain()) + glory.getCoverpic();
			ImageTag imageTag = new ImageTag();
			imageTag.setUrl(url);
			holder.coverPic.setTag(imageTag);
			imageLoader.displayImageBySetPlaceholder(url, holder.coverPic, R.color.v416_bg_blue_trip_cover);
			convertView.requestLayout();
			return convertView;
		}
		
		
	}
}
