/*
 * Click handler for the video area that, after the first show, reports the current ad's click
 * tracking URL, opens its click-through URL and notifies the ad listener.
 */
package com.jalvaren.sdk.view;

import android.view.View;

import com.jalvaren.sdk.image.ResourceUtil;
import com.jalvaren.sdk.model.video.VideoAd;

final class ClickThroughListener implements View.OnClickListener {
    private VideoPlayerLayout layout;

    ClickThroughListener(VideoPlayerLayout mVideoView) {
        this.layout = mVideoView;
    }

    @Override
    public final void onClick(View v) {
        VideoAd videoAd = this.layout.getCurrentVideoAd();
        // Clicks before firstShow is set, or with no current ad, are ignored.
        if (this.layout.firstShow && videoAd != null) {
            this.layout.videoSdk.reportImpressionEvent(videoAd.getVideoClickTrackingUrl());
            ResourceUtil.display(this.layout.getContext(), this.layout, videoAd.getVideoClickThroughUrl());
            this.layout.notifyAdClicked();
        }
    }
}
