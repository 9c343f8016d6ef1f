/*
 * Lays out FlowTag records as a multi-column waterfall inside a LazyScrollView. Each item is
 * placed in whichever column is currently shortest. loadImages runs loadNextImages on a new
 * thread, which builds one view per record not yet handled and posts it through MyHandler.
 * showItems then adds it on the thread that created this wrapper. columnHeight, lineIndex,
 * loadedCount and posList are shared between those steps and grow together, one step per item. A
 * click opens SimpleGalleryActivity with every record and its stored position, and destroy clears
 * all of this state.
 */
package com.dallarel.app.module.plaza;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dallarel.activity.R;
import com.dallarel.app.AbstractHomeViewWrapper;
import com.dallarel.app.module.RecordList;
import com.dallarel.app.module.SimpleGalleryActivity;
import com.dallarel.data.feed.Record;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.util.image.ConfigurationFactory;
import com.dallarel.util.image.DisplayImageOptions;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.image.ImageScaleType;
import com.dallarel.widget.FlowTag;
import com.dallarel.widget.FlowView;
import com.dallarel.widget.FlowViewWrapper;
import com.dallarel.widget.LazyScrollView;
import com.dallarel.widget.PinterestRefreshScrollView;
import com.dallarel.widget.RefreshScrollView_Gesture;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class WaterFlowLayoutWrapper extends AbstractHomeViewWrapper implements View.OnClickListener {
	public static final int HANDLER_MSG = 1;
	private int column;
	private int itemVerticalGap;
	private int columnGap;
	/**
	 * Computed once in init as (screenWidth - columnGap*(column+1)) / column. For example, 1080px,
	 * a 12px gap and 2 columns give (1080-36)/2 = 522.
	 */
	private int itemWidth;
	private List<FlowTag> data;
	private ArrayList<LinearLayout> waterfallItems;
	private LazyScrollView waterfallScroll;
	private MyHandler handler;
	/**
	 * Per column, starts at -1 and goes up by one each time showItems adds an item.
	 */
	private int[] lineIndex;
	/**
	 * Count of data entries already turned into views, so a later loadNextImages only handles
	 * entries added since.
	 */
	private int loadedCount;
	private OnHitBottomListener listener;
	private View progressBar;
	/**
	 * Running pixel height of each column, including the gap after each item; it decides where the
	 * next item goes.
	 */
	private int[] columnHeight;
	
	/**
	 * Saved by releaseDelegate and scrollTo, and restored by fillContent.
	 */
	private int scrollY;
	private LruCache<String, Bitmap> cache;
	private boolean isDestination;
	//记录所有图片的位置
	private ArrayList<Integer> posList;
	private Hashtable<String, ImageView> images;
	protected ImageLoader imageLoader;
	/**
	 * init must run last because it reads column and columnGap.
	 */
	public WaterFlowLayoutWrapper(AndroidDallarelActivity context, int column,int columnGap, LruCache<String, Bitmap> cache, boolean isDestination) {
		super(context);
		this.context = context;
		this.column = column;
		this.columnGap = columnGap;
		this.cache = cache;
		this.isDestination = isDestination;
		this.init();
	}
	
	private void initImageLoader(int width, int height) {
		// Only the first call creates the loader, so sizes passed by later items have no effect.
		if(imageLoader == null) {
			DisplayImageOptions options = ConfigurationFactory.getInstance().createImageOptions(
					ImageScaleType.POWER_OF_2, width, height);
			// The shared loader (ImageLoader.getInstance) keeps one configuration for all callers,
			// so these options are not applied to it.
			imageLoader = ImageLoader.getInstance(context);
		}		
	}
    
	private void init() {
		contentContainer = (ViewGroup) context.getLayoutInflater().inflate(R.layout.waterfall_with_refresh, null);
		images = new Hashtable<String, ImageView>();
		itemWidth = (DeviceConfig.getScreenWidth() - columnGap * (column + 1)) / column;
		columnHeight = new int[column];
		lineIndex = new int[column];
		// A value of -1 means no item has been shown in that column yet.
		for (int i = 0; i < column; i++) {
			lineIndex[i] = -1;
		}
		data = new ArrayList<FlowTag>();
		// The handler is bound to the looper of the thread running the constructor, which is where
		// showItems will run.
		handler = new MyHandler(this);
		initLayout(contentContainer);
		posList = new ArrayList<Integer>();
	}

  @Override
  public synchronized void destroy() {
    super.destroy();
    if (waterfallItems != null) {
      waterfallItems.clear();
      waterfallItems = null;
    }
    if (data != null) {
      data.clear();
      data = null;
    }
    if (handler != null) {
      handler.destroy();
      handler = null;
    }
    lineIndex = null;
    columnHeight = null;
    listener = null;
    progressBar = null;
    if (cache != null) {
      cache.evictAll();
      cache = null;
    }
    if (posList != null) {
      posList.clear();
      posList = null;
    }
    if (images != null) {
      images.clear();
      images = null;
    }
    waterfallScroll = null;
  }

	/**
	 * arg1 is the column and obj holds the item wrapper and then its gap spacer, added in that
	 * order so every item is followed by its gap.
	 */
	public void showItems(Message msg) {
		int columnIndex = msg.arg1;
		View[] views = (View[]) msg.obj;
		waterfallItems.get(columnIndex).addView(views[0]);
		waterfallItems.get(columnIndex).addView(views[1]);
		lineIndex[columnIndex]++;
	}

	/**
	 * The container gets one gap spacer first and one after each column, giving the column+1 gaps
	 * that itemWidth allows for.
	 */
	private void initLayout(View root) {
		waterfallScroll = (LazyScrollView) root.findViewById(R.id.waterfall_main);
		waterfallScroll.setFadingEdgeLength(0);
		waterfallScroll.getView();
		waterfallScroll.setOnScrollListener(new LazyScrollView.OnScrollListener() {
			@Override
			public void onTop() {
				Log.d("LazyScroll", "Scroll to top");
			}

			@Override
			public void onScroll() {
					
			}

			@Override
			public void onBottom() {
				if (listener != null)
					listener.onHitBottom();
			}

			@Override
			public void onAutoScroll(int l, int t, int oldl, int oldt) {
				if (listener != null)
					listener.onAutoScroll(l, t, oldl, oldt);
			}
		});
		LinearLayout waterfallContainer = (LinearLayout) root
				.findViewById(R.id.waterfall_container);
		waterfallItems = new ArrayList<LinearLayout>();
		{
			LinearLayout blank = new LinearLayout(context);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(columnGap,-1);
			blank.setLayoutParams(itemParam);
			waterfallContainer.addView(blank);
		}
		for (int i = 0; i < column; i++) {
			LinearLayout itemLayout = new LinearLayout(context);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(0, 0, 0, 0);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfallItems.add(itemLayout);
			waterfallContainer.addView(itemLayout);
			{
				LinearLayout blank = new LinearLayout(context);
				LinearLayout.LayoutParams itemParam1 = new LinearLayout.LayoutParams(
						columnGap, -1);
				blank.setLayoutParams(itemParam1);
				waterfallContainer.addView(blank);
			}
			
		}
	}
	
	public void loadImages() {
		// Each call starts a new thread. Because loadNextImages is synchronized, overlapping calls
		// run one after another, and loadedCount keeps them from repeating entries.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				loadNextImages();
			}
		}).start();
	}
	
	
	private synchronized void loadNextImages() {
		if(data != null && data.size() > 0) {
			for(int i = loadedCount; i < data.size(); i++) {
				// loadedCount equals i at this point, so the row index is ceil(i/column). With 2
				// columns, i = 0,1,2,3 give rows 0,1,1,2.
				loadImage(data.get(i), (int)Math.ceil((double)loadedCount / column), i);
				loadedCount++;
			}
			Dbg.log(Dbg.SCOPE.TEST, "dbg loadCount:" + loadedCount);
		}
	}
	
	private void loadImage(FlowTag data, int rowIndex, int id) {
		
		if(data != null && data.getRecord() != null) {
			data.setFlowId(id);
			int imageHeight = data.getRecord().pich;
			int imageWidth = data.getRecord().picw;
			// A missing size is treated as 144, which keeps the ratio below from dividing by zero.
			// If both are missing, the item is square.
			if(imageHeight == 0) {
				imageHeight = 144;
			}
			if(imageWidth == 0) {
				imageWidth = 144;
			}
			data.setItemWidth(itemWidth);
			FlowView item = new FlowView(context, data, cache);
			item.setRowIndex(rowIndex);
			item.setId(id);
			item.setViewHandler(handler);
			item.setOnClickListener(this);
			// Scales the picture height to the column width. For example, picw 600 and pich 900 at
			// itemWidth 522 give 900*522/600 = 783.
			int expectedHeight = (int)((imageHeight * (float)itemWidth) / (float) imageWidth);
			item.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, expectedHeight));
			LinearLayout blank = new LinearLayout(context);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(-1, columnGap);
			blank.setLayoutParams(itemParam);
			int columnIndex = getColumnIndex(columnHeight);
			item.setColumnIndex(columnIndex);
			// Adds the gap too, matching the spacer that follows the item in its column.
			columnHeight[columnIndex] += expectedHeight + columnGap;
			item.setPadding(0, 0, 0, 0);
			
			posList.add(columnHeight[columnIndex]);
			
			initImageLoader(data.getItemWidth(), 0);
			item.setImageLoader(imageLoader);
			// Replaces the earlier params with LinearLayout ones, since the item is placed inside
			// a LinearLayout column.
			item.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, expectedHeight));
			FlowViewWrapper wrapper = new FlowViewWrapper(context, item, imageLoader, data);
			wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Outside destination mode only the display city is shown. In destination mode the
			// record's words, owner nickname and destination city are shown instead.
			if(!isDestination){
				wrapper.setDescription(data.getRecord().dispCity);
			} else {
				wrapper.setDescription(data.getRecord().words);	
				wrapper.setUserName(data.getRecord().getOwner().nickname);
				wrapper.setLocation(data.getRecord().helperGetDisplayCityForTD());
			}	
			View[] views = new View[] { wrapper, blank };
			// Once destroy has run, handler is null and no more views are posted.
			if(handler != null) {
				Message msg = handler.obtainMessage(HANDLER_MSG, columnIndex, 0, views);
				handler.sendMessage(msg);
			}
			images.put(data.getUrl(), item);
			item.loadImage();	
		}
		
	}

	public static class MyHandler extends Handler {
		/**
		 * A weak reference, so pending messages do not keep the wrapper alive; after destroy,
		 * messages are ignored.
		 */
		protected WeakReference<WaterFlowLayoutWrapper> activityReference;
		public MyHandler(WaterFlowLayoutWrapper activity) {
			activityReference = new WeakReference<WaterFlowLayoutWrapper>(activity);
		}
		
		public void destroy() {
			if(activityReference != null) {
				activityReference.clear();
			}
			activityReference = null;
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(activityReference != null) {
				WaterFlowLayoutWrapper activity = activityReference.get();
				if(activity != null) {
					switch (msg.what) {
					case HANDLER_MSG:
						activity.showItems(msg);
						break;
					default:
						break;
					}
				}
			}
			
		}
	}

	/**
	 * Returns the shortest column. The strict < keeps the first of equal heights, so {300,200,200}
	 * gives 1.
	 */
	private int getColumnIndex(int[] array) {
		int m = 0;
		int length = array.length;
		for (int i = 0; i < length; i++) {
			if (array[i] < array[m]) {
				m = i;
			}
		}
		return m;
	}

	public int getItemVerticalGap() {
		return itemVerticalGap;
	}

	public void setItemVerticalGap(int itemVerticalGap) {
		this.itemVerticalGap = itemVerticalGap;
	}

	public List<FlowTag> getData() {
		return data;
	}

	public void setData(List<FlowTag> data) {
		this.data = data;
	}
	

	public OnHitBottomListener getListener() {
		return listener;
	}

	public void setListener(OnHitBottomListener listener) {
		this.listener = listener;
	}

	public void hideProgressBar(boolean isGone) {
		// true hides the view and frees its space, while false keeps the space.
		if (progressBar != null)
			progressBar.setVisibility(isGone ? View.GONE : View.INVISIBLE);
	}

	public void showProgressBar() {
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
	}

	public static interface OnHitBottomListener {
		public void onHitBottom();
		public void onAutoScroll(int l, int t, int oldl, int oldt);
	}

	/**
	 * Acts only when the root is a RefreshScrollView_Gesture; it scrolls to the top and then
	 * starts that view's refresh.
	 */
	public void refresh() {
		if (contentContainer != null) {
			if (contentContainer instanceof RefreshScrollView_Gesture) {
				((RefreshScrollView_Gesture) contentContainer).backToTheTop();
				((RefreshScrollView_Gesture) contentContainer).setRefreshByParent();
			}
		}		
	}

	@Override
	public void onClick(View v) {
		// The item's view id is its index in data, which matches its index in the record list and
		// in posList sent with it.
		if(v instanceof FlowView) {
			FlowView view = (FlowView)v;
			Intent i = new Intent(context, SimpleGalleryActivity.class);
			Record record = view.getFlowTag().getRecord();
			i.putExtra("position", view.getId());
			i.putExtra("from", "waterfall");
			i.putExtra("title", record.tourtitle);
			// The full record list goes through the RecordList singleton, not through the intent
			// extras.
			RecordList.getInstance().put(getReocrds());
			i.putIntegerArrayListExtra("recordsPos", getReocrdsPos());
			i.putExtra("user", record.getOwner().nickname);
			Dbg.log(Dbg.SCOPE.TEST, "dbg clicked position:" + view.getId() + " records size:" + getReocrds().size());
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivityForResult(i, ICommonConstants.CODE_REQUEST_GALLERY);
		}
	}
	
	/**
	 * Returns the list itself, not a copy.
	 */
	private synchronized ArrayList<Integer> getReocrdsPos() {
		Dbg.log(Dbg.SCOPE.TEST, "dbg test posList size:" + posList.size());
		return posList;
	}

	/**
	 * Builds a new list in data order, so a record's index matches its FlowView id.
	 */
	private ArrayList<Record> getReocrds() {
		ArrayList<Record> records = new ArrayList<Record>();
		if(data != null){
			for(int i = 0;	i < data.size(); i++) {
				records.add(data.get(i).getRecord());
			}
		}
		return records;
	}
	
	public void setBottomPadding(boolean needBottomBlank)
	{
		if(!needBottomBlank)
		{
			ScrollView scrollView = (ScrollView) contentContainer.findViewById(R.id.waterfall_main);
			scrollView.setPadding(0,0,0, 0);
		}
	}

	@Override
	protected void releaseDelegate() {
		// Saves the scroll position, then empties the bitmap cache on a separate thread.
		scrollY = waterfallScroll.getScrollY();
		new Thread() {
			@Override
			public void run() {
				if(cache != null) {
					cache.evictAll();
				}
			};
		}.start();
	}
	
	public void scrollTo(int posX, int posY) {
		LazyScrollView waterfallScroll = (LazyScrollView) contentContainer.findViewById(R.id.waterfall_main);
		// Scrolls so posY ends up at the bottom edge of the viewport, never above 0. For example,
		// posY 2000 with a viewport of 800 gives 1200, and posY 500 gives 0.
		scrollY = posY - waterfallScroll.getHeight() > 0 ? posY  - waterfallScroll.getHeight() : 0;
		waterfallScroll.scrollTo(posX, scrollY);
	}
	
	public void refreshFinished(){
		if (contentContainer != null) {
			if (contentContainer instanceof RefreshScrollView_Gesture) {
				((RefreshScrollView_Gesture) contentContainer).onRefreshComplete();
			}			
		}		
	}
	
	public void refreshFailed(){
		if (contentContainer != null) {
			if (contentContainer instanceof RefreshScrollView_Gesture) {
				((RefreshScrollView_Gesture) contentContainer).onRefreshFailed();
			}			
		}		
	}
	
	/**
	 * This and the next setters only apply when the root is a PinterestRefreshScrollView, and
	 * otherwise do nothing.
	 */
	public void setHiddenView(View hiddenView) {
		if (contentContainer != null) {
			if (contentContainer instanceof PinterestRefreshScrollView) {
				((PinterestRefreshScrollView) contentContainer).setHiddenView(hiddenView);
			}			
		}	
	}
	
	public void setMaxMovingHeight(int maxMovingHeight) {
		if (contentContainer != null) {
			if (contentContainer instanceof PinterestRefreshScrollView) {
				((PinterestRefreshScrollView) contentContainer).setMaxMovingHeight(maxMovingHeight);
			}			
		}	
	}
	
	public void setMinMovingHeight(int minMovingHeight) {
		if (contentContainer != null) {
			if (contentContainer instanceof PinterestRefreshScrollView) {
				((PinterestRefreshScrollView) contentContainer).setMinMovingHeight(minMovingHeight);
			}			
		}	
	}
	
	public void backToTop() {
		if (contentContainer != null) {
			if (contentContainer instanceof RefreshScrollView_Gesture) {
				((RefreshScrollView_Gesture) contentContainer).backToTheTop();
			}			
		}	
	}
	
	/**
	 * Restores the position saved by releaseDelegate or scrollTo.
	 */
	public void fillContent() {
		if (waterfallScroll != null)
			waterfallScroll.scrollTo(0, scrollY);
	}
}
