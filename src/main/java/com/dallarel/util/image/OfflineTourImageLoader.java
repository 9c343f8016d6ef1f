/*
 * Provides a lazily created singleton subclass of the library ImageLoader whose disk cache comes
 * from OfflineToursCache. init must run before use. It applies its configuration only while the
 * singleton is uninitialised, so later calls have no effect.
 */
package com.dallarel.util.image;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dallarel.util.io.OfflineToursCache;

public class OfflineTourImageLoader extends com.nostra13.universalimageloader.core.ImageLoader{
	
	private static volatile OfflineTourImageLoader instance;

	/**
	 * Locks the same library class as LocalGalleryImageLoader.getInstance.
	 */
	public static OfflineTourImageLoader getInstance(){
		if(instance == null){
			synchronized(com.nostra13.universalimageloader.core.ImageLoader.class){
				if(instance == null)
					instance = new OfflineTourImageLoader();
			}
		}
		return instance;
	}
	
	/**
	 * Sets no memory cache size or disk limits here. Disk storage is whatever OfflineToursCache
	 * supplies.
	 */
	public void init(Context context){
		if(instance != null && !instance.isInited()){
			OfflineToursCache offlineToursCache = new OfflineToursCache();
			com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.diskCache(offlineToursCache.getUniversalFileCache())
				.build();
			instance.init(configuration);
		}
	}
}
