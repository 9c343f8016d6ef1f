/*
 * Provides a lazily created singleton subclass of the library ImageLoader. Its configuration comes
 * from ImageLoaderConfigurationFactory with a 500 MB argument. init must run once before use and
 * does nothing after the loader is initialised. Every display and load overload accepts Tornerex
 * types and converts them through the shared UniversalImageLoaderAdapter. Each overload also turns
 * bare absolute paths into file uris, then delegates to the library method with the same shape.
 */
package com.dallarel.util.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.dallarel.util.io.OfflineToursCache;
import com.tornerex.app.imageloader.core.TornerexDisplayOptions;
import com.tornerex.app.imageloader.core.TornerexImageSize;
import com.tornerex.app.imageloader.impl.UniversalImageLoaderAdapter;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingListener;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingProgressListener;
import com.tornerex.lib.util.imageloader.ImageLoaderConfigurationFactory;

public class VideoLoader extends com.nostra13.universalimageloader.core.ImageLoader{
	private static volatile VideoLoader instance;
	private static UniversalImageLoaderAdapter imageLoaderAdapter = UniversalImageLoaderAdapter.getInstance();

	/**
	 * Locks VideoLoader.class, unlike the other two loaders, which share the library class lock.
	 */
	public static VideoLoader getInstance(){
		if(instance == null){
			synchronized(VideoLoader.class){
				if(instance == null)
					instance = new VideoLoader();
			}
		}
		return instance;
	}
	
	@SuppressWarnings("unused")
	public void init(){
		if(instance != null && !instance.isInited()){
			OfflineToursCache offlineToursCache = new OfflineToursCache();
			// 500 * 1024 * 1024 = 524,288,000, passed as the size argument.
			instance.init(ImageLoaderConfigurationFactory.getInstance().createSimpleVideoConfiguration(500 * 1024 * 1024).getConfiguration());
		}
	}
	
	/**
	 * Every display and load path first runs uri through hackForAbsoluteFilePath and converts the
	 * Tornerex options, listeners and sizes with the adapter.
	 */
	public void displayImage(String uri, ImageViewAware imageAware, TornerexDisplayOptions options, TornerexImageLoadingListener listener, TornerexImageLoadingProgressListener progressListener){
		super.displayImage(hackForAbsoluteFilePath(uri), imageAware, imageLoaderAdapter.options(options), imageLoaderAdapter.loadingListener(listener), imageLoaderAdapter.loadingProgressListener(progressListener));
	}
	
	/**
	 * Takes any ViewAware, so non-ImageView targets can be used.
	 */
	public void displayImage(String uri, ViewAware imageAware, TornerexDisplayOptions options, TornerexImageLoadingListener listener, TornerexImageLoadingProgressListener progressListener){
		super.displayImage(hackForAbsoluteFilePath(uri), imageAware, imageLoaderAdapter.options(options), imageLoaderAdapter.loadingListener(listener), imageLoaderAdapter.loadingProgressListener(progressListener));
	}
	
	/**
	 * Takes a plain ImageView and no listeners.
	 */
	public void displayImage(String uri, ImageView imageView, TornerexDisplayOptions options){
		super.displayImage(hackForAbsoluteFilePath(uri), imageView, imageLoaderAdapter.options(options));
	}
	
	public void displayImage(String uri, ImageViewAware imageAware, TornerexDisplayOptions options){
		super.displayImage(hackForAbsoluteFilePath(uri), imageAware, imageLoaderAdapter.options(options));
	}
	
	/**
	 * Loads without a view. The target size is converted by the adapter along with the options and
	 * listeners.
	 */
	public void loadImage(String uri, TornerexImageSize targetImageSize, TornerexDisplayOptions options, TornerexImageLoadingListener listener, TornerexImageLoadingProgressListener progressListener){
		super.loadImage(hackForAbsoluteFilePath(uri), imageLoaderAdapter.imageSize(targetImageSize), imageLoaderAdapter.options(options), 
				imageLoaderAdapter.loadingListener(listener), imageLoaderAdapter.loadingProgressListener(progressListener));
	}
	
	/**
	 * 没有scheme且以"/"开头的绝对路径包装为file://形式，其它uri原样返回
	 * @param imageUri
	 * @return
	 */
	private String hackForAbsoluteFilePath(String imageUri){
		switch(ImageDownloader.Scheme.ofUri(imageUri)){
		case HTTP:
		case HTTPS:
		case FILE:
		case CONTENT:
		case ASSETS:
		case DRAWABLE:
			break;
		default:
			// An empty or relative uri is returned unchanged.
			if(!TextUtils.isEmpty(imageUri) && imageUri.startsWith("/"))
				imageUri = ImageDownloader.Scheme.FILE.wrap(imageUri);
			break;
		}
		return imageUri;
	}		
	
}
