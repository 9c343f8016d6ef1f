/*
 * Shows a list of plaza events for the event id passed in the launching intent. onCreate reads the
 * title and id, gives the id to the model, shows the loader and asks for a refresh. The model
 * reports back through reqHandler into onHandleData, where the first load builds a new adapter and
 * later updates swap in new data. onHandleErrMsg shows an error page whose retry repeats the
 * request. Each row shows a cover picture whose height depends on the event's action, and a tap
 * opens a web page or another instance of this activity.
 */
package com.dallarel.app.module.plaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.GetEventListModel;
import com.dallarel.app.module.webview.SimpleWebviewZLS;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.PlazaEvent;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.image.ImageTag;
import com.dallarel.widget.AdapterRefreshAndMore;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.V4LoadingView;

import java.util.List;

public class EventListActivity extends AndroidDallarelActivity {

	private RefreshListView_Gesture eventList;
	private EventAdapter adapter;
	private V4LoadingView loading;
	private TextView txtTitle;
	
	private ImageLoader imageLoader;
	private GetEventListModel model;
	private int eventId; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_list_main);
		// The model reports results through this activity's reqHandler, which leads to
		// onHandleData or onHandleErrMsg with the command id.
		model =  new GetEventListModel(this.reqHandler);
		
		
		txtTitle = (TextView)this.findViewById(R.id.title);
		eventList = (RefreshListView_Gesture)this.findViewById(R.id.listview_event);
		eventList.setShortFooter();
				
		loading = (V4LoadingView)findViewById(R.id.loading);
		// Retry from the error page puts the loader back into its loading state and repeats the
		// same refresh.
		loading.setCallback(new V4LoadingView.ErrorPageCallback() {
			@Override
			public void onRetryLoading() {
				loading.loading();
				requestEventList();
			}
			});
		
		imageLoader = ImageLoader.getInstance(this);
		
        
        String preTitle = getIntent().getStringExtra("eventTitle");
        // If the intent has no id, the value is -1, and it still goes to the model unchanged.
        eventId = getIntent().getIntExtra("eventId", -1);
        
        // If there is no title extra, the layout's own title text stays.
        if(preTitle != null)
        {
        	txtTitle.setText(preTitle);
        }
        
        model.setId(this.eventId);
        
        loading.loading();
        requestEventList();
		
	}
	
	private void requestEventList(){
		model.refresh();
	}
	
	
	@Override
	public void onHandleData(int cmd) {
		// The loader is cleared for every command, including commands this switch does not handle.
		if (loading != null) {
			loading.ok();
		}
		switch (cmd) {
		case ReqCommand.REQ_GET_EVENT_LIST: {
			eventList.setVisibility(View.VISIBLE);
			// The first load replaces any earlier adapter with a new one built on the model's
			// current data.
			adapter = new EventAdapter(model.getUIData());
			eventList.setAdapter(adapter);
			removeGetMoreFooter();
			break;
		}
		case ReqCommand.REQ_UPDATE_EVENT_LIST: {
			eventList.setVisibility(View.VISIBLE);
			// An update only applies when the first load has already built the adapter; the footer
			// is still removed either way.
			if (adapter != null) {
				adapter.setData(model.getUIData());
				adapter.notifyDataSetChanged();
				adapter.notifyRefreshComplete();
			}
			removeGetMoreFooter();
			break;
		}
		}
	}
	
	/**
	 * Hides the loading view and marks the adapter as having no more data, so each response ends
	 * paging.
	 */
	private void removeGetMoreFooter() {
		if (loading != null) {
			loading.setVisibility(View.INVISIBLE);
		}
		if (adapter != null) {
			adapter.notifyNoMoreData();
		}
	}
	
	@Override
	public void onHandleErrMsg(int cmd, int result, String message) {
		super.onHandleErrMsg(cmd, result, message);
		if (loading != null) {
			loading.error();
		}
	}
	
	private class EventAdapter extends AdapterRefreshAndMore{

		private List<PlazaEvent> data;
		
		
		public EventAdapter(List<PlazaEvent> data) {
            setData(data);
		}
		
		public void setData(List<PlazaEvent> data) {
			this.data = data;
		}
		/**
		 * A null list counts as zero rows.
		 */
		@Override
		public int getCount() {
			int ret = 0;
			if (data != null) {
				ret += data.size();
			}
			return ret;
			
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
		public View getRefreshAndMoreView(final int position, View convertView,
				ViewGroup parent) {
			return createTripCell(position, convertView);
		}

		@Override
		protected void requestMoreData(int nextPage) {
			// nextPage is not passed on, and the model is asked for more with no page number.
			model.getMore();
		}

		@Override
		protected void requestRefreshData() {
			model.update();
		}
		
		
		/**
		 * "EventLs" opens a nested list: the new activity reads eventTitle and eventId in its own
		 * onCreate. Any other action does nothing on tap.
		 */
		protected void actionEventClicked(PlazaEvent event) {
			String action = event.getAction();
			if ("URLin".equals(action)) {
				Intent intent = new Intent(EventListActivity.this, SimpleWebviewZLS.class);
				intent.putExtra("title", event.getName());
				intent.putExtra("url", event.getUrl());
				EventListActivity.this.startActivity(intent);
			} else if ("EventLs".equals(action)) {
				Intent intent = new Intent(EventListActivity.this, EventListActivity.class);
				intent.putExtra("eventTitle", event.getName());
				intent.putExtra("eventId", event.getId());
				EventListActivity.this.startActivity(intent);
			}
		}
		
		public class ViewHolder {
			public ImageView coverPic;
			public RelativeLayout cover;
		}
		
		public View createTripCell(final int position, View convertView) {
			ViewHolder viewHolder = null;
			// data.get relies on position being below data.size(), which getCount keeps true.
			final PlazaEvent event = data.get(position);
			final String action = event.getAction();
			if (convertView == null) {
				convertView = EventListActivity.this.getLayoutInflater().inflate(R.layout.cell_event, null);
				viewHolder = new ViewHolder();
				viewHolder.coverPic = (ImageView)convertView.findViewById(R.id.glory_image);
				viewHolder.cover= (RelativeLayout)convertView.findViewById(R.id.event_cover);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			
			
			// The height is set again on every bind, because a recycled view may have shown an
			// event with a different action.
			updateHeight(action, viewHolder);

			// The listener is replaced on each bind so it holds this row's position and event and
			// not those of a recycled row.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The stat name carries the row position, for example ActivityBannerClick_3
					// for the fourth row.
					UmengUtil.stat(EventListActivity.this, "ActivityBannerClick_" + position);
					actionEventClicked(event);
				}
			});
			
			
			String url = PicUrlUtil.getPicUrl(event.getPicdomain()) + event.getCoverpic();
			ImageTag imageTag = new ImageTag();
			imageTag.setUrl(url);
			// The ImageTag records on the view the URL that is now bound to it.
			viewHolder.coverPic.setTag(imageTag);
			imageLoader.displayImageBySetPlaceholder(url, viewHolder.coverPic, R.color.v4_pic_loading);
			
			return convertView;
		}

		
		
		/**
		 * Only the height changes, and the ratio is 1800:3080 for "URLin" and 1280:3080 otherwise.
		 * For example, on a 1080 px screen where 16dp is 48 px, the base is 1032, so the height is
		 * 603 for "URLin" and 428 for other actions.
		 */
		private void updateHeight(String action, ViewHolder holder) {
			if ("URLin".equals(action)) {
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)holder.cover.getLayoutParams();
			int h = (DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(16)) * 1800 / 3080;
			rl.height = h;
			} else {
				RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)holder.cover.getLayoutParams();
				int h = (DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(16)) * 1280 / 3080;
				rl.height = h;
			}
			
			// The layout params were changed in place, so a new layout pass is needed for them to
			// take effect.
			holder.cover.requestLayout();
		}
		
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.root_view;
	}
	

}
