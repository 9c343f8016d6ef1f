/*
 * Background job for one image request, run on its own thread. It first tries the disk cache, then
 * downloads over HTTP, decoding with a sample size near the requested size. It then center-crops
 * to the exact size, optionally rounds the corners, and hands the result to the loader for
 * main-thread delivery. The memory and disk caches are filled only after delivery. While the task
 * sits in the loader's pending map, later requests for the same key append their callbacks to the
 * task's list.
 */
package com.jalvaren.sdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.text.TextUtils;

import com.jalvaren.sdk.logic.AdDataStore;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

final class DownloadTask2 implements Runnable {
	/**
	 * Set from another thread by ImageLoader2.cancel. If the task notices the flag before
	 * downloading, the null bitmap still gets delivered; if it notices at the start or just before
	 * the final delivery, run returns and the callbacks are never called.
	 */
	public boolean cancelled;
	private ArrayList callbacks;
	private boolean circle;
	/**
	 * Built as prefix plus url, exactly as ImageLoader2.loadImage builds its key, so deliver
	 * removes the matching pending entry and the memory cache uses the same key.
	 */
	private String cacheKey;
	private boolean cacheResult;
	private int reqHeight;
	private int reqWidth;
	private String url;
	private ImageLoader2 loader;

	public DownloadTask2(ImageLoader2 loader2, String url, int width, int height, boolean radial,
			boolean cacheResult, String cacheKey, ImageCallback callback) {
		this.loader = loader2;
		this.url = url;
		this.reqWidth = width;
		this.reqHeight = height;
		this.circle = radial;
		this.cacheResult = cacheResult;
		if (TextUtils.isEmpty(cacheKey)) this.cacheKey = url;
		else this.cacheKey = cacheKey + url;
		callbacks = new ArrayList();
		callbacks.add(callback);
	}

	public final void start2() {
		Thread thread = new Thread(this);
		thread.start();
	}

	public final void addCallback(ImageCallback callback) {
		if (callback != null) callbacks.add(callback);
	}

	@Override
	public final void run() {
		try {
			if (cancelled) return;
			Bitmap bitmap = null;
			// The disk file name is the key's String hashCode in decimal, which may be negative;
			// ImageLoader2 adds the .ac suffix.
			String hash = String.valueOf(cacheKey.hashCode());
			bitmap = ImageLoader2.readDiskCache(hash);
			byte[] inputData = null;
			if ((bitmap == null || bitmap.isRecycled()) && !cancelled) {
				AdDataStore dataStore = AdDataStore.getInstance();
				HttpURLConnection connection = dataStore.openConnection(url);
				connection.connect();
				int responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK && !cancelled) {
					InputStream inputStream = connection.getInputStream();
					inputData = ImageLoader2.readStream(inputStream);
					Options options = new Options();
					// Example: a raw 1000x600 image with a 200x200 request gives widthScale 5 and
					// heightScale 3, so inSampleSize is 5. A side requested as 0 keeps its scale
					// at 1, and a rounded scale of 0 is treated by the decoder like 1.
					if (reqHeight > 0 || reqWidth > 0) {
						// decode bounds first to pick a sample size near the requested size
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeByteArray(inputData, 0, inputData.length, options);
						int rawWidth = options.outWidth;
						int rawHeight = options.outHeight;
						int widthScale = reqWidth > 0 ? Math.round((rawWidth * 1.0f) / reqWidth) : 1;
						int heightScale = reqHeight > 0 ? Math.round((rawHeight * 1.0f) / reqHeight) : 1;
						int samplingScale = Math.max(widthScale, heightScale);
						options.inSampleSize = samplingScale;
						options.inJustDecodeBounds = false;
					}
					bitmap = BitmapFactory.decodeByteArray(inputData, 0, inputData.length, options);
				}
			}

			// Null is delivered on a non-200 response, an undecodable body, or a cancel noticed
			// before the download.
			if (bitmap == null || bitmap.isRecycled()) loader.deliver(cacheKey, url, null, callbacks);
			else {
				// scaleCenterCrop returns the bitmap unchanged when either requested side is 0 or
				// less, so size-0 requests keep the decoded size.
				if (bitmap.getWidth() != reqWidth || bitmap.getHeight() != reqHeight) {
					bitmap = ImageLoader2.scaleCenterCrop(bitmap, reqWidth, reqHeight);
				}

				if (circle) bitmap = ImageLoader2.roundCorners(bitmap,
						ResourceUtil.dpToPx(loader.context, 6));
				if (cancelled) return;
				loader.deliver(cacheKey, url, bitmap, callbacks);
				// The memory cache gets the cropped bitmap, while the disk gets only freshly
				// downloaded original bytes; inputData stays null on a disk hit, so that case
				// writes nothing.
				if (cacheResult) ImageLoader2.memoryCache.put(cacheKey, bitmap);
				if (inputData != null) ImageLoader2.writeDiskCache(hash, inputData);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any exception, including connection failures, still delivers null, so the callbacks
			// hear back and the pending entry is removed.
			loader.deliver(cacheKey, url, null, callbacks);
		}
	}
}
