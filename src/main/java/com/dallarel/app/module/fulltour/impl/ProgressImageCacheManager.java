/*
 * Keeps a process-wide, synchronized map from image URL to the result of its last download.
 * Success and failure are recorded separately. isDownloaded treats a failure, an unknown URL or a
 * null URL as not downloaded, and clear forgets every entry.
 */
package com.dallarel.app.module.fulltour.impl;

import java.util.Hashtable;

/**维护了与图片download有关的内存数据*/
public class ProgressImageCacheManager {
	
	private static Hashtable<String, Boolean> downloadTags = new Hashtable<String, Boolean> ();//造成内存泄漏的隐患

	public static void downloadOk (String url) {
		if (url != null) downloadTags.put(url, true);
	}
	
	public static void downloadFailed (String url) {
		if (url != null) downloadTags.put(url, false);
	}
	
	public static void clear () {
		downloadTags.clear();
	}
	
	public static boolean isDownloaded (String url) {
		if (url != null) {
			Boolean tag = downloadTags.get(url);
			if (tag != null) return tag;
		}
		return false;
	}
}
