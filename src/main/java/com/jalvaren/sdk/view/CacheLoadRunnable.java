/*
 * Reads the cached full-screen ad file, parses it and posts it as message code 2 to the activity's
 * handler, which shows it on that handler's thread; nothing is posted when the cache file is
 * absent.
 */
package com.jalvaren.sdk.view;

import android.os.Message;

import com.jalvaren.sdk.image.CachePaths;
import com.jalvaren.sdk.logic.AdDataStore;
import com.jalvaren.sdk.model.image.ImageAds;

import java.io.File;

final class CacheLoadRunnable implements Runnable {
	private ImageFullScreenActivity activity;

	CacheLoadRunnable(ImageFullScreenActivity fullScreenActivity) {
		this.activity = fullScreenActivity;
	}

	@Override
	public final void run() {
		File cacheFile = new File(CachePaths.getCacheDir(), "fullscreen.cache");
		if (cacheFile.exists()) {
			ImageAds model = AdDataStore.parseImageAds(AdDataStore
					.readFile(cacheFile.getAbsolutePath()));
			Message message = this.activity.closeHandler.obtainMessage();
			message.what = 2;
			message.obj = model;
			this.activity.closeHandler.sendMessage(message);
		}
	}
}
