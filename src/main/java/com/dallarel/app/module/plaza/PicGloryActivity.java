/*
 * Shows a pull-to-refresh list of glory pictures that run their banner action when tapped.
 * onCreate builds the views, creates the model on its own handler and shows loading while the
 * first page is fetched. onHandleData then creates the adapter for the first page, or swaps the
 * model's list into it for more and update responses, and updateFooter sets the footer from
 * hasMoreData. The adapter's paging hooks call back into the model, whose results return through
 * onHandleData.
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
import com.dallarel.app.model.GetPicGloryModel;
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

public class PicGloryActivity extends AndroidDallarelActivity{

	private GloryAdapter adapter;
	
	private TextView txtTitle;
	
	private RefreshListView_Gesture gloryList;
	
	private V4LoadingView loading;
	
	private GetPicGloryModel model;
	/** GetPicGloryModel takes the older ReqHandler type, so it gets this one; destroyed in onDestroy like reqHandler. */
	private ReqHandler modelHandler;
	
	private ImageLoader imageLoader;
	
	
	@Override
	protected int getRootIdForClean() {
		return R.id.root_view;
	}
	
	/**
	 * Used both at start and by the retry button, so both load from the first page.
	 */
	private void requestGlory() {
		model.refresh();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glory_main);
		txtTitle = (TextView)findViewById(R.id.title);
		txtTitle.setText(R.string.glory_pic);
		gloryList = (RefreshListView_Gesture)findViewById(R.id.listview_glory);
		gloryList.setShortFooter();
		loading = (V4LoadingView)findViewById(R.id.loading);
		loading.setCallback(new V4LoadingView.ErrorPageCallback() {
			
			@Override
			public void onRetryLoading() {		
				loading.loading();
				requestGlory();
			}
		});
		modelHandler = new ReqHandler(this);
		model = new GetPicGloryModel(modelHandler);
		imageLoader = ImageLoader.getInstance(this);
		loading.loading();
		requestGlory();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		modelHandler.destroy();
		if(imageLoader != null){
			imageLoader.clearMyself();
		}
	}
	
	@Override
	public void onHandleData(int cmd){
		// Any response hides the loading view, including commands not handled below.
		if(loading != null){
			loading.ok();
		}
		switch(cmd) {
		case ReqCommand.REQ_GET_PIC_GLORY:		
			gloryList.setVisibility(View.VISIBLE);
			// Only the first-page response builds an adapter. The other two cases reuse it, so
			// they need a first page to have arrived.
			adapter = new GloryAdapter(model.getUIData());
			gloryList.setAdapter(adapter);
			updateFooter();
			break;
		case ReqCommand.REQ_MORE_PIC_GLORY:
			gloryList.setVisibility(View.VISIBLE);
			adapter.setData(model.getUIData());
			updateFooter();
			break;
		case ReqCommand.REQ_UPDATE_PIC_GLORY:
			gloryList.setVisibility(View.VISIBLE);
			adapter.setData(model.getUIData());
			updateFooter();
			break;
		}
	}
	
	/**
	 * Tells the adapter's footer whether to offer another page. Does nothing before the first page
	 * has built the adapter.
	 */
	private void updateFooter() {
		if(adapter != null){
			if(model.hasMoreData()){
				adapter.notifyMayHaveMoreData();
			}
			else{
				adapter.notifyNoMoreData();
			}
		}
	}
	
	@Override
	public void onHandleErrMsg(int cmd,int errCode, String errMsg) {
		// The error view is shown before the base class handles the error.
		if(loading != null){
			loading.error();
		}
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}
	
	/**
	 * getCount follows the list given to setData and gives 0 for null. getItem and getItemId
	 * return null and 0, so cells are built from data by position alone.
	 */
	private class GloryAdapter extends AdapterRefreshAndMore 
	{
		private List<Glory> data;

		public GloryAdapter(List<Glory> data) {
			setData(data);
		}

		public void setData(List<Glory> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (data != null) {
				count += data.size() ;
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
		public View getRefreshAndMoreView(int position, View convertView, ViewGroup parent) {
			return createTripCell(position, convertView);
		}
			
		/**
		 * Scrolling to the end asks the model for its next page, and pulling down asks for an
		 * update. Both results come back through onHandleData.
		 */
		@Override
		protected void requestMoreData(int page) {
			model.getMore();
		}

		@Override
		protected void requestRefreshData() {
			model.update();
		}
		
		protected void viewMoreTripGlory() {
		}
		
		protected void actionGloryClicked(Glory glory){
			ClickReferData refer = new ClickReferData(5, glory.getName(),0L);
			EventActionUtil.actionTagForBanner(PicGloryActivity.this, glory.getAction(), glory.getId(), glory.getName(), null, refer);
		}
		
		public class ViewHolder{
			public ImageView coverPic; 
		}
		
		public View createTripCell(int position, View convertView) {
			ViewHolder holder = null;
			
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.cell_glory_pic, null);
				convertView.setTag(holder);
				holder = new ViewHolder();
				holder.coverPic = (ImageView)convertView.findViewById(R.id.glory_image);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder)convertView.getTag();
			}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.coverPic.getLayoutParams();
			
			// Only the first cell gets a top margin of 8 scaled by density. Other cells are set to
			// 0, because a recycled view may still carry the first cell's margin.
			if(position==0){
				lp.topMargin=(int)(8*DeviceConfig.getDensity());
			}else{
				lp.topMargin=0;
			}
			
			final Glory glory = data.get(position);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actionGloryClicked(glory);
				}
			});
			
			// The URL is PicUrlUtil's base for the picture domain followed by the cover path. The
			// tag on the image view carries the same URL for the loader.
			String url = PicUrlUtil.getPicOUrl(glory.getPicdomain()) + glory.getCoverpic();
			ImageTag imageTag = new ImageTag();
			imageTag.setUrl(url);
			holder.coverPic.setTag(imageTag);

			// The blue trip-cover colour fills the cell until the image has loaded.
			imageLoader.displayImageBySetPlaceholder(url, holder.coverPic, R.color.v416_bg_blue_trip_cover);
			
			return convertView;
		}
	}		
}
