/*
 * Runnable that the loader posts to the main-thread handler to hand one bitmap, or null on
 * failure, together with its url, to each queued callback.
 */
package com.jalvaren.sdk.image;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;

final class BitmapDelivery implements Runnable {
	private final ArrayList callbacks;
	private final Bitmap bitmap;
	private final String url;

	BitmapDelivery(ImageLoader2 loader2, ArrayList callbacks, String url, Bitmap bitmap) {
		this.callbacks = callbacks;
		this.url = url;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		Iterator iterator = callbacks.iterator();
		while (iterator.hasNext()) {
			ImageCallback callback = (ImageCallback) iterator.next();
			// Null entries are skipped, since DownloadTask2's constructor adds its first callback
			// without a null check.
			if (callback != null) callback.onImageLoaded(url, bitmap);
		}
		// This list is the one the download task passed in, not a copy, so clearing it drops the
		// task's hold on every callback.
		callbacks.clear();
	}
}
