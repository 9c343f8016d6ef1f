/*
 * Prepared-state handler for the video player layout. It records the decoded video size, seeks to
 * a saved position, starts playback, reports the ad's start tracking URL and then schedules the
 * complete image.
 */
package com.jalvaren.sdk.view;

import android.media.MediaPlayer;

import com.jalvaren.sdk.logic.AdDataStore;
import com.jalvaren.sdk.model.video.LineTrackingInfo;
import com.jalvaren.sdk.model.video.VideoAd;

import java.util.ArrayList;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
    private VideoPlayerLayout layout;

    PreparedListener(VideoPlayerLayout mVideoView) {
        this.layout = mVideoView;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        layout.playerState = 2;// STATE_PREPARED
        // videoWidth receives the video width and videoHeight its height; the log prints them
        // that way.
        layout.videoWidth = mp.getVideoWidth();
        layout.videoHeight = mp.getVideoHeight();

        // A saved position of 0 means no seek; any other value is applied before playback starts.
        int seekToPosition = this.layout.savedPosition;
        if (seekToPosition != 0) {
            VideoPlayerLayout.seekIfReady(this.layout, seekToPosition);
        }

        AdDataStore.e("Appcoach", "onPrepared Height=" + layout.videoHeight + ",Width=" + layout.videoWidth);

        VideoPlayerLayout.startPreparedPlayer(this.layout);
        VideoAd videoAd = this.layout.getCurrentVideoAd();
        if (videoAd != null) {
            // Whether or not the size is known, only the first track whose event is start,
            // ignoring case, is reported, and tracks with a null event are skipped.
            if (this.layout.videoWidth == 0 || this.layout.videoHeight == 0) {
                ArrayList<LineTrackingInfo> tracks = videoAd.getLineTracking();

                for (int i = 0; i < tracks.size(); i++) {
                    if ((tracks.get(i)).getEvent() == null || !(tracks.get(i)).getEvent().equalsIgnoreCase("start")) continue;
                    this.layout.videoSdk.reportImpressionEvent((tracks.get(i)).getUrl());
                    break;
                }
            } else {
                ArrayList<LineTrackingInfo> tracks = videoAd.getLineTracking();

                for (int i = 0; i < tracks.size(); i++) {
                    if ((tracks.get(i)).getEvent() == null || !(tracks.get(i)).getEvent().equalsIgnoreCase("start")) continue;
                    this.layout.videoSdk.reportImpressionEvent((tracks.get(i).getUrl()));
                    break;
                }
            }
        }
        // Runs for every prepared video, even when there is no current ad.
        this.layout.scheduleCompleteImage();
    }
}
