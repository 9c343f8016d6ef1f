/*
 * Singleton that coordinates image loads. It looks a key up in a weak memory cache, folds
 * duplicate requests into one in-flight DownloadTask2 via pendingRequests, and posts every result
 * to the main thread. A cache hit takes the same delivery path, so callbacks never run inline.
 * Static helpers cover the disk cache, stream reading, center-cropping and corner rounding used by
 * the download task. Each pending entry lives from loadImage until deliver or cancel removes it.
 */
package com.jalvaren.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalvaren.sdk.logic.AdDataStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageLoader2 {

	/**
	 * Keys are held weakly, so an entry can disappear once nothing else references the key string.
	 * A hit may also be recycled, so callers must check for that. Download threads write it while
	 * the main thread reads it, so every access goes through the synchronized wrapper.
	 */
	static final Map memoryCache = Collections.synchronizedMap(new WeakHashMap());
	/**
	 * The application context is stored, so the singleton keeps no Activity alive.
	 */
	Context context;

	/**
	 * Bound to the main looper, so callbacks always run on the UI thread, whichever thread calls
	 * deliver.
	 */
	private Handler handler;
	/**
	 * Maps each request key to its in-flight DownloadTask2.
	 */
	private ConcurrentHashMap pendingRequests;
	private static ImageLoader2 instance;

	private ImageLoader2(Context context) {
		this.context = context.getApplicationContext();
		this.handler = new Handler(Looper.getMainLooper());
		this.pendingRequests = new ConcurrentHashMap();
	}

	/**
	 * Only the first caller's context is used; later contexts are ignored.
	 */
	public static ImageLoader2 getInstance(Context context) {
		synchronized (ImageLoader2.class) {
			if (instance == null) instance = new ImageLoader2(context);
		}
		return instance;
	}

	/**
	 * Only flags the task and forgets it; its thread keeps running until its next check. A later
	 * load for the same key then starts a fresh download.
	 */
	public final void cancel(String key) {
		if (!TextUtils.isEmpty(key)) {
			DownloadTask2 task = (DownloadTask2) pendingRequests.get(key);
			if (task != null) {
				task.cancelled = true;
				pendingRequests.remove(key);
			}
		}
	}

	public final void load(String url, int width, int height, ImageCallback loadListener) {
		loadImage(url, null, width, height, false, true, loadListener);
	}

	public final void load(String url, int width, int height, boolean radial, boolean cacheResult,
			ImageCallback callback) {
		loadImage(url, null, width, height, radial, cacheResult, callback);
	}

	public final void loadImage(String url, String cacheKey, int width, int height, boolean radial,
			boolean cacheResult, ImageCallback callback) {
		if (TextUtils.isEmpty(url)) new IllegalArgumentException("request url is illega");
		String key;
		// Example: prefix "p" and url "u" give the key "pu"; with no prefix the key is the url
		// alone.
		if (TextUtils.isEmpty(cacheKey)) key = url;
		else key = cacheKey + url;
		Bitmap bitmap = null;
		// containsKey and get are two separate locked calls, and a weak entry can vanish in
		// between; a null result simply takes the download path.
		if (ImageLoader2.memoryCache.containsKey(key)) {
			bitmap = (Bitmap) ImageLoader2.memoryCache.get(key);
		}

		if (bitmap == null || bitmap.isRecycled()) {
			AdDataStore.log("Appcoach",
					"-------cache name " + key + "---container "
							+ pendingRequests.containsKey(key));
			// A request already in flight for this key gains this callback instead of starting a
			// second download.
			if (pendingRequests.containsKey(key)) {
				DownloadTask2 task = (DownloadTask2) pendingRequests.get(key);
				if (task != null) task.addCallback(callback);
			}
			else {
				DownloadTask2 task = new DownloadTask2(this, url, width, height, radial, cacheResult,
						cacheKey, callback);
				pendingRequests.put(key, task);
				task.start2();
			}
		}
		else {
			// A memory hit still goes through deliver, so the callback runs later from the
			// handler, not before loadImage returns.
			ArrayList callbacks = new ArrayList();
			callbacks.add(callback);
			deliver(key, url, bitmap, callbacks);
		}
	}

	/**
	 * Posts before removing the pending entry; once it is removed, the next load for the key
	 * either hits the memory cache or starts a new task.
	 */
	synchronized void deliver(String key, final String url, final Bitmap bitmap,
			final ArrayList callBacks) {
		if (callBacks == null) return;
		handler.post(new BitmapDelivery(this, callBacks, url, bitmap));
		pendingRequests.remove(key);
	}

	/**
	 * Writes the raw bytes to <name>.ac in the cache directory; failures are printed and
	 * swallowed, leaving at most a partial or missing file.
	 */
	static void writeDiskCache(String name, byte[] inputData) {
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(
					new File(CachePaths.getDir(), name + ".ac"));
			outputStream.write(inputData);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Paints a white rounded rectangle, then draws the source with SRC_IN so only pixels inside
	 * that shape survive. The input is recycled on success, and on any exception the input is
	 * returned as it is.
	 */
	static Bitmap roundCorners(Bitmap bitmap, float radius) {
		try {
			final int height = bitmap.getHeight();
			final int width = bitmap.getWidth();
			Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(outputBitmap);
			final int color = 0xffffffff;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, width, height);
			final RectF rectF = new RectF(rect);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, radius, radius, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			bitmap.recycle();
			bitmap = outputBitmap;
		}
		catch (Exception ex) {
		}

		return bitmap;
	}

	/**
	 * Example: a 400x200 source and a 100x100 target give scale max(0.25, 0.5) = 0.5, so the
	 * scaled image is 200x100, dx = (100 - 200) / 2 = -50 and dy = 0, trimming 50 pixels from each
	 * side. The source is recycled, so callers must use only the returned bitmap.
	 */
	static Bitmap scaleCenterCrop(Bitmap raw, int targetWidth, int targetHeight) {
		if (raw == null || raw.isRecycled()) return raw;
		if (targetWidth <= 0 || targetHeight <= 0) return raw;
		Bitmap output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		float scale = Math.max((1.0f * targetWidth) / raw.getWidth(),
				(1.0f * targetHeight) / raw.getHeight());
		float dx = (targetWidth - raw.getWidth() * scale) / 2;
		float dy = (targetHeight - raw.getHeight() * scale) / 2;
		Matrix transform = new Matrix();
		transform.setScale(scale, scale);
		canvas.translate(dx, dy);
		canvas.drawBitmap(raw, transform, null);
		raw.recycle();
		return output;
	}

	/**
	 * Copies in 1 KB chunks until end of stream; the input stream itself is left open.
	 */
	static byte[] readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		return outputStream.toByteArray();
	}

	/**
	 * Returns null when no file exists; BitmapFactory also returns null for a file it cannot
	 * decode.
	 */
	static Bitmap readDiskCache(String name) {
		File cacheFile = new File(CachePaths.getDir(), name + ".ac");
		if (cacheFile.exists()) return BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
		else return null;
	}
}
