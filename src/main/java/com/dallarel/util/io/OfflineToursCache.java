/*
 * Keeps the files an offline tour needs in the shared image disk cache and mirrors them into an
 * OnTheRoad/OfflineTours folder under the device base directory. addFile makes sure a URL is in
 * the disk cache and downloads it through the image downloader when it is absent. copyFile then
 * copies the cached file into the offline folder, and deleteFile later moves that copy back into
 * the cache or discards it. addFile and deleteFile fetch the disk cache lazily into a field, and
 * copyFile reads that field, so one of them must run first.
 */
package com.dallarel.util.io;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.dallarel.app.DallarelApplication;
import com.dallarel.util.image.ImageLoader;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.device.DeviceConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OfflineToursCache{

	private static final String TAG = "OfflineToursCache ->";
	public static final int ADD_RESULT_OK = 0;
	public static final int ADD_RESULT_ERROR = -1;
	

	/**
	 * Application-wide context; the image downloader below is built from it when the object is
	 * created.
	 */
	private Context context = DallarelApplication.getInstance();

	private File offlineToursCache;
	private DiskCache cache;
	/**
	 * Used for both buffered streams and the copy loop in copyFile: 32 * 1024 = 32768 bytes.
	 */
	private int bufferSize = DEFAULT_BUFFER_SIZE;
    public static final int DEFAULT_BUFFER_SIZE = 32 * 1024; // 32 Kb

	private BaseImageDownloader imageDownloader = new BaseImageDownloader(context);
	
	
	public OfflineToursCache(){
        // Fills in the shared base directory only when external storage is mounted; otherwise it
        // stays null and the folder path below is used on its own.
        if(DeviceConfig.BASE_DIR == null){
        	String state = Environment.getExternalStorageState();
    		if(Environment.MEDIA_MOUNTED.equals(state)){
    			DeviceConfig.BASE_DIR = Environment.getExternalStorageDirectory();
    		}
        }
		
		offlineToursCache = new File(DeviceConfig.BASE_DIR, "OnTheRoad/OfflineTours");
        if(!offlineToursCache.exists()){
        	offlineToursCache.mkdirs();
        }
	}
	
	public DiskCache getUniversalFileCache(){
		return ImageLoader.getInstance(context).getDiskCache();
	}
	
	
	public int addFile(String url){
		Logger.log(Logger.SCOPE.FRAMEWORK, TAG +"addFile -> url "+url);
		// A URL ending in a slash names no file, so it is skipped and still reported as
		// ADD_RESULT_OK.
		if(!url.endsWith("/")){
			if(cache == null){
				cache = this.getUniversalFileCache();
			}
			// A cache entry can exist while its file has been removed from disk, so both a null
			// entry and a missing file lead to a download.
			File f = cache.get(url);
			if( f == null || !f.exists()){
				Logger.log(Logger.SCOPE.FRAMEWORK, TAG +"addFile -> downloading  file "+url);
				if(!downloadFileToDisk(url)){
					Logger.log(Logger.SCOPE.FRAMEWORK, TAG +"addFile -> download file failed ");
					return ADD_RESULT_ERROR;	
				}
			}
			Logger.log(Logger.SCOPE.FRAMEWORK, TAG +"addFile -> find file in disk cache");
		}
		return ADD_RESULT_OK;
	}
	
	public void copyFile(String url){
		// The offline copy is named by the URL's hash as a decimal string, e.g. "abc" gives 96354;
		// a file that already exists is left untouched.
		String fileName = String.valueOf(url.hashCode());
		Logger.log(Logger.SCOPE.FRAMEWORK, TAG +"copyFile "+fileName);
		File f = new File(offlineToursCache,fileName);
		if(!f.exists()){
			InputStream is = null;
			OutputStream os = null;
			try {
				f.createNewFile();
				Logger.log(Logger.SCOPE.FRAMEWORK, TAG +"copyFile source url"+cache.get(url));
				is = new BufferedInputStream(new FileInputStream(cache.get(url)), bufferSize);
				os = new BufferedOutputStream(new FileOutputStream(f), bufferSize);
				IoUtils.copyStream(is, os, null, bufferSize);
				Logger.log(Logger.SCOPE.FRAMEWORK, TAG +"copyFile success");
			}catch(Exception e){
				Logger.log(Logger.SCOPE.FRAMEWORK, TAG +"addFile -> copyFile failed");
				// Removes the empty or partly written file so that a later call retries instead of
				// treating it as present.
				f.delete();
			}finally {
				IoUtils.closeSilently(os);
				IoUtils.closeSilently(is);
			}
		}
	}
	
	public void deleteFile(String url){
		if(cache == null){
			cache = this.getUniversalFileCache();
		}
		// Nothing happens when the cache has no entry for the URL.
		File f = cache.get(url);
		if( f != null){
			File g;
			// The offline copy is looked up under the same name as the cache file. If the cache
			// file is gone, the copy is renamed back into its place so the image stays cached;
			// otherwise the copy is deleted.
			g = new File(offlineToursCache, f.getName());
			if(g.exists()){
				if(!f.exists()){
					g.renameTo(f);
				}else{
					g.delete();	
				};
			}
		}
	}
	
	private boolean downloadFileToDisk(String imageUri){
		boolean flag = false;
		try {
			// Saves the stream into the disk cache under the URI itself, so a later
			// cache.get(imageUri) in addFile finds it; an IOException from either step gives
			// false.
			InputStream is = imageDownloader.getStream(imageUri, null);
			flag = cache.save(imageUri, is, null);
		} catch (IOException e) {
			e.printStackTrace();
			flag = false;
		}
		
		return flag;
	}
	
}
