package com.jalvaren.sdk.image;

import android.graphics.Bitmap;

/**
 * Result of an ImageLoader2 load, on the main thread. The bitmap is null when the load failed.
 */
public interface ImageCallback {

	void onImageLoaded(String url, Bitmap bitmap);
}
