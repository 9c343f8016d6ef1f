/*
 * Shows a loaded bitmap in the full-screen activity only if it belongs to the ad currently set;
 * otherwise the activity is marked not ready and dismissed.
 */
package com.jalvaren.sdk.view;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.jalvaren.sdk.image.ImageCallback;

final class ImageLoadCallback implements ImageCallback {
	private ImageFullScreenActivity activity;

	ImageLoadCallback(
			ImageFullScreenActivity fullScreenActivity) {
		this.activity = fullScreenActivity;
	}

	@Override
	public final void onImageLoaded(String iUrl, Bitmap resBitmap) {
		// A URL from an earlier ad, a null bitmap or a recycled one ends the ad instead of drawing
		// it.
		if ((this.activity.currentAd == null)
				|| (TextUtils
						.isEmpty(this.activity.currentAd.imageUrl))
				|| (!this.activity.currentAd.imageUrl.equals(iUrl))
				|| (resBitmap == null) || (resBitmap.isRecycled())) {
			ImageFullScreenActivity.markNotReady(activity,
					true);
			this.activity.dismiss();
			return;
		}
		this.activity.imageView.setImageBitmap(resBitmap);
	}
}
