/*
 * Message handler for the video player layout: message 0 reports a failed load and message 1
 * resizes the video surface.
 */
package com.jalvaren.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalvaren.sdk.logic.VideoRequest;
import com.jalvaren.sdk.model.video.VideoAd;

final class PlayerHandler extends Handler {

	VideoPlayerLayout layout;
	
	PlayerHandler(final VideoPlayerLayout layout) {
	    this.layout = layout;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		// Load failure: hides the progress bar and shows the empty view, and a VideoRequest in obj
		// turns the empty view into a reload button for that request.
		case 0:
			if (layout.progressBar != null) {
			    layout.progressBar.setVisibility(View.GONE);
			}
			layout.showEmptyView();
			if (msg.obj != null && msg.obj instanceof VideoRequest && layout.emptyView != null) {
			    VideoRequest request = (VideoRequest) msg.obj;
				layout.emptyView.setOnClickListener(new ReloadClickListener(this, request));
			}
			break;
		case 1:
			final VideoAd videoAd = layout.getCurrentVideoAd();
			if (videoAd != null) {
			    // The surface is sized from the ad's declared width and height, not from the
			    // decoded video.
			    layout.changeSurfaceSize(
						layout.showType, videoAd.getVideoWidth(), videoAd.getVideoHeight());
			}
			break;
		default:
		}
	}

}
