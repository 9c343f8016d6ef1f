/*
 * Sets a loaded bitmap on a card's image view, then reports the ad's impression URL when the card
 * reports impressions and that URL is not empty.
 */
package com.jalvaren.sdk.view;

import android.graphics.Bitmap;
import android.text.TextUtils;

final class ImageSetRunnable implements Runnable {
	private CardImageCallback owner;
	private final Bitmap bitmap;

	ImageSetRunnable(CardImageCallback owner, Bitmap bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		this.owner.card.imageView
				.setImageBitmap(this.bitmap);
		if (this.owner.card.reportImpression
				&& !TextUtils.isEmpty(this.owner.card.imageAd.impTrackingUrl)) {
			this.owner.card.sdk
					.reportImpressionEvent(this.owner.card.imageAd.impTrackingUrl);
		}
	}
}
