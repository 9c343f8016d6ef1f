/*
 * Manages two folders under FileUtil.getBaseDir: clear and autoClear empty the download cache, and
 * clearUploadPool ages out the upload pool, all through deleteOlderThan's last-modified test. Both
 * folder paths are fixed in the constructor.
 */
package com.dallarel.util.io;

import android.content.Context;

import com.dallarel.app.Constant;
import com.tornerex.lib.util.debug.Logger;

import java.io.File;

/**
 * 本地文件缓存: the image download cache (the folder TornerexImageCache hands to the image loader)
 * and the upload pool, where pictures wait to be uploaded.
 */
public class FileCache {

	/**
	 * Cached files not touched for this long go on autoClear: 7 days.
	 */
	private static final long CACHE_EXPIRE_TIME = 7L * 24 * 60 * 60 * 1000;

	/**
	 * Upload pool files younger than this stay on a clearUploadPool(false): 1 day.
	 */
	private static final long UPLOAD_POOL_KEEP_TIME = 24L * 60 * 60 * 1000;

	private File cacheDir;

	private File uploadPool;

	public FileCache(Context context) {
		File baseDir = FileUtil.getBaseDir();
		cacheDir = new File(baseDir, "OnTheRoad/DownloadCache");
		uploadPool = new File(baseDir, Constant.UPLOAD_FOLDER);
	}

	/**
	 * 1 when free external storage has fallen below TornerexImageCache.WARNING_MEM_SIZE, 0 when
	 * there is enough, -1 when there is no external storage.
	 */
	public static int isWarningMem() {
		File baseDir = FileUtil.getBaseDir();
		if (baseDir == null) {
			return -1;
		}
		return baseDir.getUsableSpace() < TornerexImageCache.WARNING_MEM_SIZE ? 1 : 0;
	}

	/**
	 * The file the image loader keeps for this url (TornerexImageCache names files by the url's
	 * hash code); it may not exist.
	 */
	public File getFile(String url) {
		// url must not be null; only its hash is used, so two urls with equal hash codes share one
		// file.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	/**
	 * Deletes every file of the download cache.
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			FileUtil.delete(f);
		}
	}

	/**
	 * Deletes cached files older than CACHE_EXPIRE_TIME, or all of them when storage runs low.
	 */
	public void autoClear() {
		// Low storage empties the whole cache, ignoring age.
		if (isWarningMem() == 1) {
			clear();
			return;
		}
		// Example: files modified 8 days ago fall below the cutoff and go, while those touched 6
		// days ago stay.
		deleteOlderThan(cacheDir, System.currentTimeMillis() - CACHE_EXPIRE_TIME);
	}

	/**
	 * Empties the upload pool; callers make sure nothing waits to be uploaded. Unless forced,
	 * files written within UPLOAD_POOL_KEEP_TIME stay, since a record being edited may still use
	 * them.
	 */
	public void clearUploadPool(boolean isForce) {
		// Long.MAX_VALUE as the cutoff puts every file before it, so a forced call deletes
		// everything; otherwise the cutoff is one day ago.
		long before = isForce ? Long.MAX_VALUE : System.currentTimeMillis() - UPLOAD_POOL_KEEP_TIME;
		deleteOlderThan(uploadPool, before);
	}

	private void deleteOlderThan(File dir, long before) {
		// A missing folder, or one that cannot be listed, gives null and nothing is deleted.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		int n = 0;
		for (File f : files) {
			// Strictly older: a file modified exactly at the cutoff stays.
			if (f.lastModified() < before) {
				FileUtil.delete(f);
				n++;
			}
		}
		Logger.log(Logger.SCOPE.FRAMEWORK, "FileCache deleted " + n + " files in " + dir.getAbsolutePath());
	}
}
