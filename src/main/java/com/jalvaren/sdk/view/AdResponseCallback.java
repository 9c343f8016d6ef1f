/*
 * Handles the result of a full-screen image ad request. On success it takes the first ad,
 * prefetches its image at screen size and reports its tracking URL. It then caches the raw
 * response and tells the listener. A missing or non-image model becomes a no-data failure.
 */
package com.jalvaren.sdk.view;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.jalvaren.sdk.HttpConstants;
import com.jalvaren.sdk.IAdResponseCallback;
import com.jalvaren.sdk.ImageSdk;
import com.jalvaren.sdk.image.ImageLoader2;
import com.jalvaren.sdk.logic.Request;
import com.jalvaren.sdk.logic.Response;
import com.jalvaren.sdk.model.image.ImageAd;
import com.jalvaren.sdk.model.image.ImageAds;

final class AdResponseCallback implements IAdResponseCallback {
	private ImageFullScreenActivity activity;

	AdResponseCallback(
			ImageFullScreenActivity fullScreenActivity) {
		this.activity = fullScreenActivity;
	}

	@Override
	public final void onFailure(Request request, int type,
			String errorMsg) {
		// The listener is optional; the failure is passed on with no ad and the original type, and
		// errorMsg is dropped.
		if (this.activity.adListener != null) {
			this.activity.adListener.onAdFailure(
					null, type);
		}
	}

	@Override
	public final void onSuccess(Request request,
			Response response) {
		if ((response != null) && (response.model != null)
				&& ((response.model instanceof ImageAds))) {
			ImageAds model = (ImageAds) response.model;
			if ((model.getImageAdList() != null)
					&& (model.getImageAdList().size() > 0)) {
				final DisplayMetrics displayMetrics = this.activity.getContext()
						.getResources().getDisplayMetrics();
				final ImageAd ad = model.getImageAdList()
						.get(0);
				// A null callback makes this only a prefetch, so the bitmap is not shown here.
				ImageLoader2.getInstance(
						activity.getContext()).load(ad.imageUrl,
						displayMetrics.widthPixels,
						displayMetrics.heightPixels, null);
				if (!TextUtils.isEmpty(ad.trackingUrl)) {
					ImageSdk.getInstance(activity.getContext())
							.reportImpressionEvent(ad.trackingUrl);
				}
			}
			// This runs even when the ad list is empty, so any ImageAds response replaces the
			// cached data.
			ImageFullScreenActivity.saveCache(
					this.activity, model.originalData);
			if (this.activity.adListener != null) {
				this.activity.adListener.onAdLoaded(null);
			}
		} else {
			this.onFailure(request, HttpConstants.ERROR_NO_DATA, null);
		}
	}
}
