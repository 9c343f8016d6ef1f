/*
 * Keeps the list of poster filter configs as JSON in a private preference entry, and keeps their
 * unzipped files under the filter config directory, behind one shared instance.
 * requestFilterConfig stores a callback and refreshes GetFilterConfigModel. handleFilterConfig
 * takes the server's list, drops local entries it no longer contains, starts downloads for missing
 * or older ones, and posts a result check to the main thread. Downloaded archives are checked by
 * MD5, unzipped into a folder named by the config id, and recorded through updateConfig. Lookups
 * and updates read the cached configs field through getFilterConfigs, which loads it lazily.
 */
package com.dallarel.app.module;

import android.os.Handler;
import android.os.Looper;

import com.dallarel.app.model.v6.GetFilterConfigModel;
import com.dallarel.config.AppConfig;
import com.dallarel.data.v6.PosterConfig;
import com.dallarel.util.FilterConfigDownloader;
import com.dallarel.util.io.FileUtil;
import com.tornerex.lib.service.storage.ProviderFactory;
import com.tornerex.lib.service.storage.pref.PreferenceProvider;
import com.tornerex.lib.util.GsonUtil;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.encrypt.MD5Util;
import com.tornerex.lib.util.zip.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterConfigMananger implements FilterConfigDownloader.DownloadCallback{
	public static final String PROVIDER_FILTER_CONFIG = "provider_filter_config";
	private static final String KEY_FILTER_CONFIG = "key_filter_config";
	
	/**
	 * In-memory copy of the saved list; null until the first getFilterConfigs, then changed in
	 * place and saved again after each change.
	 */
	private List<PosterConfig> configs;
	private GetFilterConfigModel model;
	/**
	 * Replaced on each post; it only serves to run the callback on the main looper.
	 */
	private Handler hanlder;
	public static FilterConfigMananger getInstance(){
		return FilterConfigMangerHolder.INSTANCE ;
	}
	
	private FilterConfigMananger(){
	}
	
	/**
	 * One listener shared by all requests; each request replaces it, and null means results are
	 * dropped.
	 */
	private FilterProgressCallback callback;
	public interface FilterProgressCallback{
		void onFail();
		void onSuccess();
	}
	
	public void requestFilterConfig(){
		requestFilterConfig(null);
	}
	
	/**
	 * One model is created on the first call and reused for every later refresh.
	 */
	public void requestFilterConfig(FilterProgressCallback callback){
		setCallback(callback);
		if(model == null){
			model = new GetFilterConfigModel(null);
		}
		model.refresh();
	}
	
	/**
	 * A null or empty server list wipes everything through clear. Otherwise each local entry whose
	 * id is missing from the server list is dropped and its files deleted. The i-- keeps the scan
	 * from skipping the element that shifts into the removed slot. The pruned list is then saved.
	 */
	private void removeOldConfigs(List<PosterConfig> onlineConfigs) {
		if(onlineConfigs == null || onlineConfigs.size() == 0){
			clear();
			return;
		}
		
		List<String> idList = new ArrayList<String>();
		for(int i = 0; i < onlineConfigs.size(); ++i){
			PosterConfig config = onlineConfigs.get(i);
			idList.add(config.id);
		}
		
		List<PosterConfig> localConfigs = getFilterConfigs();
		for(int i = 0; i < localConfigs.size(); ++i){
			PosterConfig config = localConfigs.get(i);
			if(!idList.contains(config.id)){
				localConfigs.remove(i);
				i--;
				removeConfig(config);				
			}
		}
		
		String dataString = GsonUtil.toGson(localConfigs.toArray());
		saveConfigs(dataString);		
	}

	/**
	 * Deletes both the downloaded archive, named by the last path segment of src, and the unzipped
	 * folder named by the config id.
	 */
	private void removeConfig(PosterConfig config) {
		String filePath = AppConfig.getFilterConfigDirectory() + getFileName(config.src);
		File file = new File(filePath);
		FileUtil.delete(file);
	
		String parentDir=  AppConfig.getFilterConfigDirectory() + "/" + config.id;
		File parentDirFile = new File(parentDir);
		FileUtil.delete(parentDirFile);
	}

	public void handleFilterConfig(final List<PosterConfig> configs) {
		//先删除本地已经失效的配置，这样在下载时保证最新的服务器上的配置能覆盖老的
		removeOldConfigs(configs);
		
		// DownloadRunnable.run() is called directly, so the downloads start on the calling thread;
		// only the result check goes to the main looper.
		if(configs != null && configs.size() > 0){
			DownloadRunnable runnable = new DownloadRunnable(configs);
			runnable.run();
			
			hanlder = new Handler(Looper.getMainLooper());
			hanlder.post(new Runnable() {
				
				@Override
				public void run() {
					// A count mismatch means some configs were never recorded, so the request
					// fails; otherwise every entry must also be marked newest.
					if(getFilterConfigs().size() != configs.size()){
						if(callback != null){
							callback.onFail();
						}
					}else{
						if(checkFilterStatus()){
							if(callback != null){
								callback.onSuccess();
							}
						}else{
							if(callback != null){
								callback.onFail();
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * Reports failure on the main thread to the current callback, if one is set.
	 */
	public void onGetConfigError(){
		hanlder = new Handler(Looper.getMainLooper());
		hanlder.post(new Runnable() {
			
			@Override
			public void run() {
				if(callback != null){
					callback.onFail();
				}
			}
		});
	}
	
	/**
	 * Matches by id only; returns null when there is no local entry with that id.
	 */
	private PosterConfig findLocalConfig(PosterConfig config){
		List<PosterConfig> localConfigs = getFilterConfigs();
		for(int i = 0; i < localConfigs.size(); ++i){
			PosterConfig localConfig = localConfigs.get(i);
			if(localConfig.id.equals(config.id)){
				return localConfig;
			}
		}
		return null;
	}
	
	public List<PosterConfig> getFilterConfigs(){
		if(configs == null){
			loadConfigs();
		}
		return configs;
	}
	
	/**
	 * Overwrites the entry with the same id through copy, or appends the config, then saves the
	 * whole list as JSON.
	 */
	private void updateConfig(PosterConfig config){
		List<PosterConfig> localConfigs = getFilterConfigs();
		boolean isUpdated = false;
		for(int i = 0; i < localConfigs.size(); ++i){
			PosterConfig localConfig = localConfigs.get(i);
			if(localConfig.id.equals(config.id)){
				localConfig.copy(config);
				isUpdated = true;
				break;
			}
		}
		if(!isUpdated){
			localConfigs.add(config);
		}
		String dataString = GsonUtil.toGson(localConfigs.toArray());
		saveConfigs(dataString);
	}

	private void saveConfigs (String dataString) {
		ProviderFactory.getInstance()
		.getPreferenceProvider(PROVIDER_FILTER_CONFIG, PreferenceProvider.MODE_PRIVATE)
		.putString(KEY_FILTER_CONFIG, dataString);
	}
	
	public void downloadConfig(PosterConfig config){
		FilterConfigDownloader downloader = new FilterConfigDownloader(config);
		downloader.setDownloadCallback(this);
		 String filePath =AppConfig.getFilterConfigDirectory() + getFileName(config.src);
		 downloader.download(config.src, filePath);
	}
	private boolean hasConfigFile(PosterConfig config){
		String filePath =AppConfig.getFilterConfigDirectory() + getFileName(config.src);
		File file = new File(filePath);
		return file.exists();
	}
	
	/**
	 * An empty list passes the check.
	 */
	private boolean checkFilterStatus(){
		List<PosterConfig> configs = getFilterConfigs();
		for(int i = 0; i < configs.size(); ++i){
			PosterConfig config = configs.get(i);
			if(!config.isNewest){
				return false;
			}
		}
		return true;
	}
	
	public void loadConfigs(){
		String dataString = ProviderFactory.getInstance()
		.getPreferenceProvider(PROVIDER_FILTER_CONFIG, PreferenceProvider.MODE_PRIVATE)
		.getString(KEY_FILTER_CONFIG);
		PosterConfig[] data = GsonUtil.fromGson(dataString, PosterConfig[].class);
		
		// The parsed array is copied into an ArrayList because Arrays.asList is fixed-size, and
		// later code adds and removes entries.
		if(data != null && data.length > 0 ){ 
			configs = new ArrayList<PosterConfig>(Arrays.asList(data));
		}else{
			configs = new ArrayList<PosterConfig>();
		}
	}

	/**
	 * A checksum mismatch leaves the config unrecorded. On a first install the archive unzips
	 * straight into the id folder. If that folder already exists, the archive unzips into a
	 * sibling _temp folder and replaces the old folder only on success, so failed unzips keep the
	 * old files.
	 */
	@Override
	public void onDownloadSuccess(String url, String path, PosterConfig config) {

		String md5 = MD5Util.md5File(path);		
		
		if(config.md5.equals(md5)){			
			String parentDir =  AppConfig.getFilterConfigDirectory() +"/"+ config.id; 
			File file = new File(parentDir);			
			
			if(!file.exists()){
				file.mkdirs();				
			}else{
				String parentDirTemp =  AppConfig.getFilterConfigDirectory() +"/"+ config.id + "_temp"; 
				File fileTemp = new File(parentDirTemp);
				if(fileTemp.exists()){				
					Logger.log(Logger.SCOPE.FRAMEWORK,"try to delete existed file " + fileTemp.getAbsolutePath());
					FileUtil.delete(fileTemp);
				}
				fileTemp.mkdirs();
				
				boolean isSuccess = unZipH5FilesToSdCard(path, parentDirTemp);
				
				if(isSuccess){
					// Set before updateConfig so the saved entry carries the newest flag.
					config.isNewest = true;					
					
					FileUtil.delete(file);
					
					boolean renameResult = fileTemp.renameTo(file);
					
					Logger.log(Logger.SCOPE.FRAMEWORK,"rename result " + fileTemp.getAbsolutePath() + " " + renameResult);
					updateConfig(config);
				}else{			
					FileUtil.delete(fileTemp);
					Logger.log(Logger.SCOPE.FRAMEWORK,"fail: try to delete file " + fileTemp.getAbsolutePath());
					
				}
				
				return ;
			}
			
			boolean isSuccess = unZipH5FilesToSdCard(path, parentDir);
			if(isSuccess){
				config.isNewest = true;
				updateConfig(config);
			}
		}
	}
	
	public boolean unZipH5FilesToSdCard(String filePath, String destSdPath) {
		boolean isSuccess = ZipUtils.unZip(filePath, destSdPath);
		return isSuccess;
	}

	@Override
	public void onDownloadFail(String url, PosterConfig config, Exception e) {
		// Only the in-memory flag is cleared; nothing is saved here.
		config.isNewest = false;
	}
	
	/**
	 * Keeps the leading slash: a src ending in /a.zip returns "/a.zip", which callers append
	 * directly to the directory path.
	 */
	private String getFileName(String url) {		
		int index = url.lastIndexOf("/");
		return url.substring(index);
	}
	
	/**
	 * src is appended with no separator added: a src of /x.png gives the directory, "/", the id,
	 * then /x.png.
	 */
	public String getFilePath(PosterConfig config, String src){
		return  AppConfig.getFilterConfigDirectory() +"/"+ config.id +src;
	}
	
	/**
	 * The instance is created when getInstance first touches this holder class.
	 */
	private static class FilterConfigMangerHolder{
		private static FilterConfigMananger INSTANCE = new FilterConfigMananger();
	}
	
	 private class DownloadRunnable implements Runnable{
		private List<PosterConfig> configs;
		public DownloadRunnable(List<PosterConfig> configs){
			this.configs = configs;
		}
		@Override
		public void run() {
			// A config is downloaded when there is no local entry with its id, when the local ver
			// compares lower, or when its archive file is gone.
			for(int i = 0; i < configs.size(); ++i){
				PosterConfig config = configs.get(i);
				
				PosterConfig localConfig = findLocalConfig(config);
				
				//如果配置文件需要更新
				if(localConfig == null
				|| localConfig.ver.compareTo(config.ver) < 0
				//如果配置文件不存在于本地
				|| !hasConfigFile(localConfig)){
					downloadConfig(config);
				}				
			}
		}		
	}
	public FilterProgressCallback getCallback() {
		return callback;
	}

	public void setCallback(FilterProgressCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Deletes the whole directory, overwrites the saved list, then reloads the cached list from
	 * that emptied entry.
	 */
	public void clear(){
		String filterConfigPath = AppConfig.getFilterConfigDirectory();
		File file = new File(filterConfigPath);
		FileUtil.delete(file);
		saveConfigs("");
		loadConfigs();
	}
}
