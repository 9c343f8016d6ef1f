/*
 * Routes messages to the full-screen image activity: code 1 dismisses it, and code 2 shows the ad
 * carried in the message for the default duration.
 */
package com.jalvaren.sdk.view;

import android.os.Handler;
import android.os.Message;

import com.jalvaren.sdk.model.image.ImageAds;

final class ActivityMessageHandler extends Handler {
	private ImageFullScreenActivity activity;

	ActivityMessageHandler(
			ImageFullScreenActivity fullScreenActivity) {
		this.activity = fullScreenActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			activity.dismiss();
			break;
		case 2:
			// A missing or wrong-typed payload is skipped, so code 2 without an ad does nothing.
			if ((message.obj != null) && ((message.obj instanceof ImageAds))) {
				ImageFullScreenActivity.showAdWithDefaultDuration(activity,
						(ImageAds) message.obj);
			}
			break;
		}
	}
}
