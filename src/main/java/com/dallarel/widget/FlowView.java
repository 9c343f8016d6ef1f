/*
 * Shows one remote picture in a cell of fixed item width, with the height scaled from the picture
 * size recorded in the FlowTag. onDraw drives loading: it shows the view's own bitmap, else the
 * shared LruCache entry keyed by the tag's URL, else queues a request on the ImageLoader when the
 * network is up and retries are allowed. onImageLoaded scales the result to the item width, stores
 * it in the cache and shows it. onImageLoadFail counts failures and pauses retries for five
 * minutes after each fifth one. Nothing is requested until setImageLoader has been called.
 */
package com.dallarel.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.image.ImageTag;
import com.tornerex.lib.util.net.NetUtil;

public class FlowView extends ImageView implements ImageLoader.ImageCallback{
	
	private static final int MAX_RETRY_TIMES = 5;
	/**
	 * 5 * 60 * 1000 = 300000 ms, the pause after which onDraw may request the image again.
	 */
	private static final int MINUTES = 5 * 60 * 1000;
	public static final int DEFAULT_FLOW_WIDTH = 144; //当没有设定Flow的width时, 默认宽度
	
	private int columnIndex, rowIndex;
	private Bitmap          bitmap;
	/**
	 * Failures since the last pause; reset to 0 when a pause starts.
	 */
	private int 			retryTime;
	/**
	 * While false, onDraw does not call loadImage.
	 */
	private boolean 		needRetry = true;
	/**
	 * Lets onDraw set CENTER_CROP on the first draw only.
	 */
	private boolean 		typeFlag = true;
	private FlowTag         flowTag;
	private Handler         viewHandler;
	private AndroidDallarelActivity context;
	private ImageLoader imageLoader;
	private LruCache<String, Bitmap> cache;
	
	private long beginTime;

	public FlowView(AndroidDallarelActivity c, FlowTag flowTag, LruCache<String, Bitmap> cache){
		super(c);
		this.context = c;
		this.flowTag = flowTag;
		this.cache = cache;
		init();
	}	

	
	private void init(){
		this.setBackgroundColor(0xfff0f0f0); //背景颜色 .数字载入中
		//根据item的高宽和image的高宽计算缩放比例
		this.setMaxHeight((int)((float)flowTag.getItemWidth() / (float)getImageOriWidth() * (float)getImageOriHeight()));
		// The max height above is the recorded height scaled by itemWidth / recorded width: item
		// 144, picture 288x400 gives 144 / 288 * 400 = 200.
		this.setMaxWidth(flowTag.getItemWidth());		
		//当item由高宽同时决定时,true:保证画面不变形,不被item裁切
		this.setAdjustViewBounds(true);
	}
	
	/**
	 * 获取原始图片的宽
	 * @return
	 */
	public int getImageOriWidth(){
		// A zero width falls back to DEFAULT_FLOW_WIDTH, which also keeps the divisions in init
		// and getScaledImage from dividing by zero.
		return flowTag.getRecord().picw == 0 ? DEFAULT_FLOW_WIDTH : flowTag.getRecord().picw;
	}
	
	/**
	 * 获取原始图片的高
	 * @return
	 */
	public int getImageOriHeight(){
		// A zero height also falls back to DEFAULT_FLOW_WIDTH, so a picture with neither size
		// recorded is treated as 144x144.
		return flowTag.getRecord().pich == 0 ? DEFAULT_FLOW_WIDTH : flowTag.getRecord().pich;
	}
	
	/**
	 * 下载图片
	 */
	public void loadImage(){
		// Does nothing until an ImageLoader is set; the ImageTag with the URL is set on the view
		// before the request is queued with this view as callback.
		if(getFlowTag() != null && imageLoader != null)
		{
			ImageTag imagetag = new ImageTag();
			imagetag.setUrl(flowTag.getUrl());
			setTag(imagetag);
			imageLoader.queuePhoto(flowTag.getUrl(), this);
		}
	}
	
	/**
	 * 回收
	 */
	public void recycle(){
		if(bitmap!=null){
			if(!bitmap.isRecycled()){
				// The cache entry is dropped only when it is this very bitmap, so another bitmap
				// stored under the same URL survives.
				if(cache.get(flowTag.getUrl()) == bitmap)
					cache.remove(flowTag.getUrl());
				bitmap.recycle();
				setImageBitmap(null);
			} else{
				setImageBitmap(null);
			}
		}
	}

	/**
	 * @return the flowTag
	 */
	public FlowTag getFlowTag() {
		return flowTag;
	}

	/**
	 * @param flowTag the flowTag to set
	 */
	public void setFlowTag(FlowTag flowTag) {
		this.flowTag = flowTag;
	}

	/**
	 * @return the columnIndex
	 */
	public int getColumnIndex() {
		return columnIndex;
	}

	/**
	 * @param columnIndex the columnIndex to set
	 */
	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	/**
	 * @return the rowIndex
	 */
	public int getRowIndex() {
		return rowIndex;
	}

	/**
	 * @param rowIndex the rowIndex to set
	 */
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	/**
	 * @return the viewHandler
	 */
	public Handler getViewHandler() {
		return viewHandler;
	}

	/**
	 * @param viewHandler the viewHandler to set
	 */
	public FlowView setViewHandler(Handler viewHandler) {
		// Returns this so the call can be chained.
		this.viewHandler = viewHandler;
		return this;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(typeFlag)
		{
			this.setScaleType(ScaleType.CENTER_CROP);
		}
		typeFlag = false;
		// A live bitmap of its own is put back into the cache if the entry was evicted or
		// replaced.
		if(bitmap != null && !bitmap.isRecycled())
		{
			getView();
		}
		else
		{
			this.setImageBitmap(null);
			// This pass returns before super.onDraw when the cache supplies the bitmap.
			Bitmap map = cache.get(flowTag.getUrl());
			if(map != null)
			{
				this.setImageBitmap(map);
				return;
			}

			// Retries are enabled again once more than five minutes have passed since beginTime.
			if(needRetry == false && System.currentTimeMillis() - beginTime > MINUTES)
			{
				needRetry = true;
			}
			// Every draw without a bitmap can queue another request while connected and allowed.
			if(NetUtil.isConnect(context) && needRetry == true)
			{
				loadImage();
			}
		}
		super.onDraw(canvas);
	}
	
	private void getView() {
		if(cache.get(flowTag.getUrl()) != bitmap)
			cache.put(flowTag.getUrl(), bitmap);
	}

	/**
	 * 重新加载图片
	 */
	public void reload()
	{
		loadImage();
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String imageUrl, ImageView view) {
		if(bitmap != null && imageUrl != null)
		{
			// The unscaled original is recycled once a distinct scaled copy exists; if both are
			// the same object, it is kept.
			Bitmap bitmap_tmp = getScaledImage(bitmap);
			if(!bitmap.isRecycled() && bitmap_tmp != bitmap)
			{
				bitmap.recycle();
			}
			if(cache.get(flowTag.getUrl()) != bitmap_tmp)
			{
				if(bitmap_tmp == null )
					return;
				cache.put(flowTag.getUrl(), bitmap_tmp);
			}
			this.setImageBitmap(bitmap_tmp);
		}
	}
	
	/**
	 * 获取等比例缩放的图片
	 * @param bitmap
	 * @return
	 */
	private Bitmap getScaledImage(Bitmap bitmap) {
		if(bitmap != null)
		{			
			int width_tmp = getImageOriWidth();
			int height_tmp = getImageOriHeight();
			
			// Uses the recorded size, not the bitmap's own: item 144, recorded 288x400 gives 400 *
			// 144 / 288 = 200 pixels high.
			Bitmap bm_tmp = Bitmap.createScaledBitmap(bitmap, flowTag.getItemWidth(), (int) ((float)height_tmp * flowTag.getItemWidth() / width_tmp), true);
			
			bitmap = bm_tmp;
		}
		
		return bitmap;
	}

	@Override
	public void onImageLoading(String imageUrl, ImageView view, long loaded,
			long total) {
		// do nothing	
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		// Keeps the field in step with what is shown, including null, so onDraw and recycle see
		// the current bitmap.
		bitmap = bm;
		super.setImageBitmap(bm);
	}
	
	public LruCache<String, Bitmap> getCache() {
		return cache;
	}

	public void setCache(LruCache<String, Bitmap> cache) {
		this.cache = cache;
	}

	@Override
	public void onImageLoadFail(String imageUrl, ImageView view) {
		retryTime++;
		// Because the counter resets to 0 here, this fires on every fifth failure: it stamps
		// beginTime and stops loads for five minutes.
		if(retryTime % MAX_RETRY_TIMES == 0)
		{
			beginTime = System.currentTimeMillis();
			needRetry = false;
			retryTime = 0;
		}
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	
}
