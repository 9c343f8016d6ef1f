package com.jalvaren.sdk.image;

import java.io.File;

/**
 * Where the SDK keeps its files: a "jalvaren" folder in the process's temporary folder (the app's
 * cache folder on a device), images in its "images" folder. Folders are made on first use.
 */
public final class CachePaths {

	private CachePaths() {
	}

	public static File getCacheDir() {
		File dir = new File(System.getProperty("java.io.tmpdir"), "jalvaren");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** Folder of downloaded images. */
	public static File getDir() {
		File dir = new File(getCacheDir(), "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static String getImageCachePath() {
		return new File(getCacheDir(), "image.cache").getAbsolutePath();
	}

	public static String getVideoCachePath() {
		return new File(getCacheDir(), "video.cache").getAbsolutePath();
	}
}
