/*
 * Builds the image disk cache over two folders under the device base directory and creates
 * OnTheRoad/DownloadCache and OnTheRoad/OfflineTours when they are missing. The constructor sets
 * the base directory to external storage if it is still unset and the medium is mounted. get()
 * then combines both folders with the inner name generator.
 */
package com.dallarel.util.io;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexDiskCache;

import java.io.File;

/**
 * 
 * 图片缓存类，包含离线游记缓存目录
 *
 */
public class TornerexImageCache {
	
	/**
	 * 100 * 1024 * 1024 = 104857600 bytes.
	 */
	public static final int WARNING_MEM_SIZE = 100* 1024 * 1024;	// 图片内存阈值
	
	private Context context;
	
	private File imageCache, offlineToursCache;
	

	public TornerexImageCache(Context context){
		this.context = context;
        if(DeviceConfig.BASE_DIR == null){
        	String state = Environment.getExternalStorageState();
    		if(Environment.MEDIA_MOUNTED.equals(state)){
    			DeviceConfig.BASE_DIR = Environment.getExternalStorageDirectory();
    		}
        }
		
		imageCache = new File(DeviceConfig.BASE_DIR, 
				"OnTheRoad/DownloadCache");
        if(!imageCache.exists()){
        	imageCache.mkdirs();
        }
		
		
		offlineToursCache = new File(DeviceConfig.BASE_DIR, 
				"OnTheRoad/OfflineTours");
        if(!offlineToursCache.exists()){
        	offlineToursCache.mkdirs();
        }
	}
	
	/**
	 * Builds a new TornerexDiskCache on every call. The offline tours folder is added so copies kept
	 * there are reachable through the cache.
	 */
	public DiskCache get(){
        TornerexDiskCache diskCache;
        // 默认缓存
        diskCache = new TornerexDiskCache(imageCache, new DonwloadCacheFileNameGenerator());
        // 增加离线游记文件夹
        diskCache.addCacheDir(2, 
        		offlineToursCache);
		return diskCache;
	}
	
	public class DonwloadCacheFileNameGenerator implements FileNameGenerator{
		
		public DonwloadCacheFileNameGenerator(){}
		
		@Override
		public String generate(String imageUri){
			// Names each file by the URI's hash as a decimal string, e.g. "abc" gives 96354.
			// Negative hashes keep their minus sign, and URIs with equal hashes map to one file.
			return String.valueOf(imageUri.hashCode());
		}
	}
}
