/*
 * Wraps one process-wide TornerexImageLoader behind a lazily created singleton. getInstance must
 * run first, because it sets the static loader and default options that every other method reads.
 * A display call picks its options from the view type, the placeholder resource and the background
 * colour, and falls back to the defaults. ImageCallback users are adapted through LoaderListener.
 * Listeners are cached per callback in a weak map, so a live callback reuses one listener across
 * requests. The remaining methods forward straight to the shared loader.
 */
package com.dallarel.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dallarel.app.DallarelApplication;
import com.dallarel.util.io.TornerexImageCache;
import com.dallarel.widget.ImageViewRoundCorner;
import com.tornerex.app.imageloader.core.TornerexBitmapDisplayer;
import com.tornerex.app.imageloader.core.TornerexDisplayOptions;
import com.tornerex.app.imageloader.core.TornerexImageLoaderConfiguration;
import com.tornerex.app.imageloader.core.TornerexImageSize;
import com.tornerex.app.imageloader.listener.TornerexFailReason;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingListener;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingProgressListener;
import com.tornerex.lib.util.imageloader.ImageLoaderConfigurationFactory;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 对 com.tornerex.lib.util.imageloader.TornerexImageLoader 的封装
 */
public class ImageLoader {
	public final static String TAG = "ImageLoader";
	/**
	 * Sentinel that means no background colour. It is compared by value, so passing 0x00FFFFFF
	 * itself also selects no colour.
	 */
	public static final int INVAVID_BGCOLOR = 0x00FFFFFF;
	/**
	 * These three statics stay null until the first getInstance call and are shared by every
	 * caller.
	 */
	private static ImageLoader instance;
	private static TornerexImageLoader mImageLoader;
	private static TornerexDisplayOptions mDefaultOptions;
	
	protected ImageLoader(){
		
	}

	/**
	 * ctx is used only when the shared loader is not yet initialised, so later calls ignore it.
	 */
	public static ImageLoader getInstance(Context ctx){
		if (instance == null){
			instance = new ImageLoader();
			mImageLoader = TornerexImageLoader.getInstance();
			// The shared TornerexImageLoader is configured here only if it was not initialised
			// before. Otherwise its existing configuration is kept and only the default options
			// are filled in.
			if(!mImageLoader.isInited()){
				// The disk cache is built from the application instance rather than from ctx.
				TornerexImageCache tornerexImageCache = new TornerexImageCache(DallarelApplication.getInstance());
				// The priority works out to 5 - 2 = 3. LIFO makes the newest request run first.
				// The size limit is 50 * 1024 * 1024 = 52,428,800 bytes with at most 2000 files.
				com.nostra13.universalimageloader.core.ImageLoaderConfiguration imageLoaderConfiguration = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(ctx)
						.threadPriority(Thread.NORM_PRIORITY - 2)
						.tasksProcessingOrder(QueueProcessingType.LIFO)
						.diskCacheSize(50 * 1024 * 1024)
						.diskCacheFileCount(2000)
						.diskCache(tornerexImageCache.get())
						.build();
				TornerexImageLoaderConfiguration tornerexImageLoaderConfiguration = new TornerexImageLoaderConfiguration(imageLoaderConfiguration);
				mImageLoader.init(tornerexImageLoaderConfiguration);
			}
			// The defaults are set on the first call whether or not this method initialised the
			// loader.
			mDefaultOptions = ImageLoaderConfigurationFactory.getInstance().createSimpleDisplayImageOptions();
		}
		return instance;
	}
	
	
	public void clearMyself(){
		
	}

	/**
	 * Requires an earlier getInstance call, or mImageLoader is still null here.
	 */
	public void init(TornerexImageLoaderConfiguration cfg){
		mImageLoader.init(cfg);
	}

	/**
	 * Loads synchronously on the calling thread, and only when the disk cache holds an existing
	 * file for imageUrl. Otherwise it returns null without any network access.
	 */
	@Deprecated
	public Bitmap getBitmapFromFileIfExits(String imageUrl){
		DiskCache diskCache = mImageLoader.getDiskCache();
		if(diskCache.get(imageUrl) != null && diskCache.get(imageUrl).exists())
			return mImageLoader.loadImageSync(imageUrl, mDefaultOptions);
		return null;
	}
	
	/**
	 * Blocks the caller until loading finishes, using the default options.
	 */
	public Bitmap getBitmap(String imageUrl){
		return mImageLoader.loadImageSync(imageUrl, mDefaultOptions);
	}
	
	/**
	 * Placeholder 0 and the sentinel colour leave the default options in effect for a plain
	 * ImageView.
	 */
	public void displayImage(String imageUri, ImageView imageView){
		displayImageBySetPlaceholder(imageUri, imageView, 0, INVAVID_BGCOLOR, null);		 
	}
	
	public void displayImage(String imageUri, ImageView imageView, ImageCallback callback){
		displayImageBySetPlaceholder(imageUri, imageView, 0, INVAVID_BGCOLOR, callback);		 
	}
	
	public void displayImageBySetPlaceholder(String uri, ImageView view, int placeHolderRes){
		displayImageBySetPlaceholder(uri, view, placeHolderRes, INVAVID_BGCOLOR, null);
	}
	
	public void displayImageBySetPlaceholder(String uri, ImageView view, int placeHolderRes, int defaultBgColor){
		displayImageBySetPlaceholder(uri, view, placeHolderRes, defaultBgColor, null);
	}
	
	public void displayImageBySetPlaceholder(String uri, ImageView view, int placeHolderRes, ImageCallback callback){
		displayImageBySetPlaceholder(uri, view, placeHolderRes, INVAVID_BGCOLOR, callback);
	}
	/**
	 * @param uri
	 * @param view
	 * @param placeHolderRes, 为0时不会去设置placeHolder
	 * @param defaultBgColor, 为INVALID时不会去设置placeHolder的背景颜色
	 */
	public void displayImageBySetPlaceholder(String uri, ImageView view, int placeHolderRes, int defaultBgColor, ImageCallback callback){
		// Options are chosen in this order: round-corner view first, then background colour, then
		// placeholder. For example, a plain ImageView with placeholder R and colour 0x336699 takes
		// the colour branch with 0xFF336699, and R is ignored. A null view always falls through to
		// the defaults.
		TornerexDisplayOptions options = null;
		if(view != null){
			if(view instanceof ImageViewRoundCorner){
				// The corner radius comes from the view. Without a placeholder, the view is
				// cleared before loading instead.
				if(placeHolderRes > 0)
					options = new TornerexDisplayOptions.Builder().cacheOnDisk(true).displayer(TornerexBitmapDisplayer.newRoundBitmapDisplayer(((ImageViewRoundCorner)view).getmCornerPixel())).showImageOnLoading(placeHolderRes).build();
				else
					options = new TornerexDisplayOptions.Builder().cacheOnDisk(true).displayer(TornerexBitmapDisplayer.newRoundBitmapDisplayer(((ImageViewRoundCorner)view).getmCornerPixel())).resetViewBeforeLoading(true).build();
			} else if(defaultBgColor != INVAVID_BGCOLOR)
				options = ImageLoaderConfigurationFactory.getInstance().createDisplayImageOptions(opaque(defaultBgColor), true);
			else if(placeHolderRes > 0)
				options = ImageLoaderConfigurationFactory.getInstance().createDisplayImageOptions(placeHolderRes, false);
		}
		if(options == null) options = mDefaultOptions;
		// One listener serves both loading and progress events. A null callback passes null for
		// both.
		mImageLoader.display(uri, view, options, listener(callback), listener(callback));
	}
	
	
	/**
	 * Uses the default options. The overload below lets the caller supply options and a progress
	 * listener.
	 */
	public void loadImage(String uri, TornerexImageSize targetImageSize, TornerexImageLoadingListener listener) {
		mImageLoader.loadImage(uri, targetImageSize,mDefaultOptions,listener);
	}
	
	public void loadImage(String uri, TornerexImageSize targetImageSize, TornerexDisplayOptions options, TornerexImageLoadingListener listener, 
			TornerexImageLoadingProgressListener progressListener){
		mImageLoader.loadImage(uri, targetImageSize, options, listener, progressListener);
	}
	
	public DiskCache getDiskCache(){
		return mImageLoader.getDiskCache();
	}
	
	public void destroy() {
		mImageLoader.destroy();
	}
	
	public void stop() {
		mImageLoader.stop();
	}
	public void pause(){
		mImageLoader.pause();
	}
	public void resume(){
		mImageLoader.resume();
	}
	/**
	 * Forces the alpha byte to 0xFF and keeps the RGB bits. For example, 0x336699 becomes
	 * 0xFF336699, and an already opaque colour is unchanged.
	 */
	public final static int opaque(int color) {
		return 0xff000000 | color;
	}
	/**
	 * View arguments reach these methods cast to ImageView. A null view stays null.
	 */
	public interface ImageCallback {
		public void onImageLoaded(Bitmap bitmap, String url, ImageView iv);
		public void onImageLoadFail(String url, ImageView iv);
		public void onImageLoading(String url, ImageView iv, long process, long totalSize);
	}
	
	/**
	 * Turns library loading and progress events into ImageCallback calls and does nothing when
	 * callback is null. Start and cancel events are dropped.
	 */
	private static class LoaderListener implements TornerexImageLoadingListener, TornerexImageLoadingProgressListener {
		private ImageCallback callback;
		public LoaderListener(ImageCallback callback){
			this.callback = callback;
		}
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, TornerexFailReason failReason) {
			if (callback != null)
				callback.onImageLoadFail(imageUri, (ImageView) view);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (callback != null)
				callback.onImageLoaded(loadedImage, imageUri, (ImageView) view);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
		
		@Override
		public void onProgressUpdate(String imageUri, View view, int current, int total) {
			if (callback != null)
				callback.onImageLoading(imageUri, (ImageView) view, current, total);
		}
	};
	
	//此处用WeakHashMap,在callback不再被引用时自动删除对应的Listener
	private static Map<ImageCallback,WeakReference<LoaderListener>> sCallbackMap = Collections.synchronizedMap(new WeakHashMap<ImageCallback,WeakReference<LoaderListener>>());
	
	/**
	 * Loads with no target view and no target size. Results arrive only through callback.
	 */
	public void queuePhoto(String url, ImageCallback callback) {
		mImageLoader.loadImage(url, null,mDefaultOptions, listener(callback), listener(callback));
	}
	
	public void queuePhoto(String url, TornerexImageSize targetImageSize, ImageCallback callback){
		mImageLoader.loadImage(url, targetImageSize,mDefaultOptions, listener(callback), listener(callback));
	}
	
	/**
	 * Returns null for a null callback. Otherwise it reuses the cached listener for this callback.
	 * If that listener's weak reference has been cleared, it creates a new one and stores it,
	 * replacing the cleared entry.
	 */
	private static LoaderListener listener(ImageCallback callback) {
		LoaderListener l = null;
		if (callback != null) {
			if (sCallbackMap.containsKey(callback)) {
				l = sCallbackMap.get(callback).get();
			}
			if (l == null) {
				l = new LoaderListener(callback);
				sCallbackMap.put(callback, new WeakReference<LoaderListener>(l));
			}
		}
		return l;
	}
	
}
