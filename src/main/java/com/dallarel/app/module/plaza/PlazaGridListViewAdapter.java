/*
 * Shows a flat list of PlazaGrid items two per row in a pull-to-refresh list: row p shows items 2p
 * and 2p+1, and a missing second item leaves the right cell empty. Pull-to-refresh and load-more
 * requests from the base adapter go only to the registered OnListRefreshListener, which fetches
 * the data and hands it back through setData. Each cell's click handler registers the whole
 * current list with DataSourceManager, keyed by the clicked item. It then opens
 * RecordGalleryActivity at that item's index in the flat list.
 */
package com.dallarel.app.module.plaza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.RecordGalleryActivity;
import com.dallarel.app.module.discoversticker.data.DataSourceManager;
import com.dallarel.app.module.discoversticker.data.SimpleDataSource;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.PlazaGrid;
import com.dallarel.data.feed.Record;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.widget.AdapterRefreshAndMore;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.util.List;

class PlazaGridListViewAdapter extends AdapterRefreshAndMore {

	private Context mContext;
	/**
	 * Flat item list shared by the row binding and by each cell's click handler through getData();
	 * null means the list shows no rows.
	 */
	private List<PlazaGrid> data;
	/**
	 * Null until set; while null, refresh and more requests are dropped.
	 */
	private OnListRefreshListener listener;

	public PlazaGridListViewAdapter(Context context) {
		mContext = context;
		
	}
	
	public void setData(List<PlazaGrid> uiData){
		this.data = uiData;
	}
	
	public List<PlazaGrid> getData(){
		return this.data;
	}

	
	public void setOnListRefreshListener(OnListRefreshListener listener){
		this.listener = listener;
	}

	@Override
	public View getRefreshAndMoreView(final int position, View view, ViewGroup parent) {
		// Rows are recycled: a new holder is made only when no view is given, otherwise the holder
		// stored as the view's tag by generateView is reused.
		ViewHolderHot viewHolder = null;
		if(view == null){
			viewHolder = new ViewHolderHot();
			view = viewHolder.generateView(mContext, parent);
		}else{
			viewHolder = (ViewHolderHot) view.getTag();
		}
		
		// Example with 5 items: getCount gives 3 rows, and row 2 binds index 4 on the left and
		// null on the right, because index 5 is not below size 5.
		viewHolder.setData1( position*2 < data.size() ? data.get(position*2) : null , position*2);
		viewHolder.setData2( position*2+1 < data.size() ? data.get(position*2+1) : null , position*2+1);
		return view;
	}


	@Override
	protected void requestMoreData(int page) {
		if(listener!=null){
			listener.onRequestMoreData(page);
		}
		
	}

	@Override
	protected void requestRefreshData() {
		if(listener!=null){
			listener.onRequestRefreshData();
		}
	}
	
	
	@Override
	public int getCount() {
		// Rounds odd sizes up so the last half-filled row is shown, e.g. 5 items give ceil(2.5) =
		// 3 rows and 0 items give 0.
		return data==null?0 : (int) Math.ceil(data.size()/2.0);
	}

	@Override
	public Object getItem(int position) {
		return data==null? null: data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}
	
	public interface OnListRefreshListener{
		/**
		 * 下拉到底自动加载更多
		 */
		public void onRequestMoreData(int page);
		
		
		/**
		 * 下拉刷新
		 */
		public void onRequestRefreshData();
	}
	
	
	class ViewHolderHot{
		
		public Context 		context;				// 上下文
		public View 		itemView;
		public ViewGroup iv1;
		public ViewGroup iv2;
		
		
		public View generateView( Context context,
                final ViewGroup parent) {
			
			this.context = context;
			this.itemView = LayoutInflater.from(context).inflate(R.layout.item_plaza_hot, parent, false);
			this.iv1 = (ViewGroup) itemView.findViewById(R.id.imageView1);
			this.iv2 = (ViewGroup) itemView.findViewById(R.id.imageView2);
			
			// Tagging the view with its holder lets getRefreshAndMoreView find it again when the
			// view is recycled.
			itemView.setTag(this);
			return itemView;
			
		}
		
		public void setData1(PlazaGrid d, int dataIndex) {
			setData(iv1, d, dataIndex);
		}

		public void setData2(PlazaGrid d, int dataIndex) {
			setData(iv2, d, dataIndex);
		}
		
		private void setData(ViewGroup parent, final PlazaGrid plazaGrid, final int dataIndex){
			if(parent != null){
				ImageView iv = (ImageView) parent.findViewById(R.id.imageView);
				ImageView videoIndicator = (ImageView) parent.findViewById(R.id.icon_video);
				
				// A null item clears the image, background, click handler and video icon so a
				// recycled cell shows nothing from the item it showed before.
				if(plazaGrid == null){
					iv.setBackgroundResource(0);
					iv.setImageBitmap(null);
					parent.setOnClickListener(null);
					videoIndicator.setVisibility(View.GONE);
				}else{
					Record record = plazaGrid.pic;
					String url = PicUrlUtil.getLiveRecordUrl(record.picdomain, record.picfile);
					// The placeholder background shows while the image loader fetches the URL into
					// the same view.
					iv.setBackgroundResource(R.drawable.bg_pic_placeholder_small);
					TornerexImageLoader.getInstance().display(url, iv);
					videoIndicator.setVisibility(plazaGrid.getRecord().hasVideo() ? View.VISIBLE : View.GONE);
					
					parent.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Registers the adapter's current list as the gallery's source, keyed
							// by this item; dataIndex is the flat list index, not the row index.
							DataSourceManager.putSource(plazaGrid, PlazaGrid.class, new SimpleDataSource<PlazaGrid>(getData()));
							v.getContext().startActivity(RecordGalleryActivity.buildIntent(
									DataSourceManager.buildToken(plazaGrid), dataIndex));
						}
					});
				}
			}
		}
		
		
		
	}

	



	
	
}
