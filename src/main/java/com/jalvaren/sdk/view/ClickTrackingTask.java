/*
 * Timer task that runs only while its card has an ad and the card's window is visible. It then
 * passes the ad's click URL to ResourceUtil.display and reports the ad's tracking URL.
 */
package com.jalvaren.sdk.view;

import android.text.TextUtils;
import android.view.View;

import com.jalvaren.sdk.image.ResourceUtil;

import java.util.TimerTask;

final class ClickTrackingTask extends TimerTask {
	private ImageAdCardView card;

	ClickTrackingTask(ImageAdCardView cardView) {
		this.card = cardView;
	}

	@Override
	public final void run() {
		// Nothing happens once the card is off screen.
		if ((this.card.imageAd != null)
				&& (this.card.getWindowVisibility() == View.VISIBLE)) {
			ResourceUtil.display(this.card
					.getContext(), this.card, this.card.imageAd.clickUrl);
			// An empty tracking URL only skips the report; the click URL is still handled.
			if (!TextUtils.isEmpty(this.card.imageAd.trackingUrl)) {
				this.card.sdk
						.reportImpressionEvent(this.card.imageAd.trackingUrl);
			}
		}
	}
}
