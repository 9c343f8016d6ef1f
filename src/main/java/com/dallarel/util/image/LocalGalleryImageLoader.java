/*
 * Provides a lazily created singleton subclass of the library ImageLoader. Either init overload
 * must run before display. Only the first init on an uninitialised instance applies its
 * configuration, and later calls are ignored. Both overloads use the same caches, and the
 * thumbnail overload also adds a decoder and disk size limits. displayImage converts Tornerex
 * options through the shared adapter and turns bare absolute paths into file uris.
 */
package com.dallarel.util.image;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tornerex.app.imageloader.core.TornerexDisplayOptions;
import com.tornerex.app.imageloader.impl.UniversalImageLoaderAdapter;
import com.tornerex.lib.util.ApplicationUtil;
import com.tornerex.lib.util.imageloader.decoder.ThumbnailDecoder;

import java.io.File;

public class LocalGalleryImageLoader extends com.nostra13.universalimageloader.core.ImageLoader{
	
	/**
	 * volatile so that the double-checked creation in getInstance publishes a fully built object.
	 */
	private static volatile LocalGalleryImageLoader instance;
	private static UniversalImageLoaderAdapter imageLoaderAdapter = UniversalImageLoaderAdapter.getInstance();

	/**
	 * The lock is the library ImageLoader class, which OfflineTourImageLoader's getInstance also
	 * locks.
	 */
	public static LocalGalleryImageLoader getInstance(){
		if(instance == null){
			synchronized(com.nostra13.universalimageloader.core.ImageLoader.class){
				if(instance == null)
					instance = new LocalGalleryImageLoader();
			}
		}
		return instance;
	}
	
	/**
	 * The guard checks the singleton rather than this, so a call on the result of getInstance
	 * configures that same object.
	 */
	public void init(Context context, int thumbnailDecodeWidth, int thumbnailDecodeHeight){
		if(instance != null && !instance.isInited()){
			File cacheDir = StorageUtils.getCacheDirectory(context);
			// The memory class is read through ApplicationUtil's context, not through the context
			// argument.
			ActivityManager activityManager = (ActivityManager)ApplicationUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE);
			int memoryClass = activityManager.getMemoryClass();
			
			// Gives one eighth of the memory class in bytes. For example, 64 becomes 64 * 1048576
			// / 8 = 8,388,608 bytes.
			int memoryCacheSize = 1024 * 1024 * memoryClass / 8;
			// The thumbnail width and height serve both as disk-cache size limits, with no
			// processor, and as the ThumbnailDecoder size. The disk limit is 150 * 1024 * 1024 =
			// 157,286,400 bytes and 2000 files.
			com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCacheSize(memoryCacheSize)
				.diskCacheExtraOptions(thumbnailDecodeWidth, thumbnailDecodeHeight, null)
				.diskCacheSize(150 * 1024 * 1024)
				.diskCacheFileCount(2000)
				.writeDebugLogs()
				.imageDecoder(new ThumbnailDecoder(true, thumbnailDecodeWidth, thumbnailDecodeHeight))
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.build();
			instance.init(configuration);
		}
	}
	
	/**
	 * Same as the overload above, but without the disk size limits and without ThumbnailDecoder.
	 */
	public void init(Context context){
		if(instance != null && !instance.isInited()){
			File cacheDir = StorageUtils.getCacheDirectory(context);
			ActivityManager activityManager = (ActivityManager)ApplicationUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE);
			int memoryClass = activityManager.getMemoryClass();
			
			int memoryCacheSize = 1024 * 1024 * memoryClass / 8;
			com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCacheSize(memoryCacheSize)
				.diskCacheSize(150 * 1024 * 1024)
				.diskCacheFileCount(2000)
				.writeDebugLogs()
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.build();
			instance.init(configuration);
		}
	}
	
	/**
	 * The Tornerex options are converted to the library type by the adapter before display.
	 */
	public void displayImage(String uri, ImageViewAware imageAware, TornerexDisplayOptions options){
		super.displayImage(hackForAbsoluteFilePath(uri), imageAware, imageLoaderAdapter.options(options));
	}
	
	/**
	 * 没有scheme且以"/"开头的绝对路径包装为file://形式，其它uri原样返回
	 * @param imageUri
	 * @return
	 */
	private String hackForAbsoluteFilePath(String imageUri){
		// Only uris whose scheme the library does not recognise, null included, reach the default
		// branch.
		switch(ImageDownloader.Scheme.ofUri(imageUri)){
		case HTTP:
		case HTTPS:
		case FILE:
		case CONTENT:
		case ASSETS:
		case DRAWABLE:
			break;
		default:
			// Relative or empty uris pass through unchanged. For example, img/a.jpg stays
			// img/a.jpg.
			if(!TextUtils.isEmpty(imageUri) && imageUri.startsWith("/"))
				imageUri = ImageDownloader.Scheme.FILE.wrap(imageUri);
			break;
		}
		return imageUri;
	}
}
