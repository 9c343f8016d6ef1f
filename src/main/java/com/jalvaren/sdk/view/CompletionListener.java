/*
 * Playback completion handler for the video player layout. It tells the listener, broadcasts the
 * completed state, reports the ad's complete tracking URL, marks the layout finished and sets the
 * image card to its replay or end state, then releases the player. In full mode with keepAspect
 * set, it also starts a three second countdown on the time text and the image card.
 */
package com.jalvaren.sdk.view;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.jalvaren.sdk.HttpConstants;
import com.jalvaren.sdk.logic.AdDataStore;
import com.jalvaren.sdk.model.video.LineTrackingInfo;
import com.jalvaren.sdk.model.video.VideoAd;

import java.util.ArrayList;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    private VideoPlayerLayout layout;

    CompletionListener(VideoPlayerLayout mVideoView) {
        this.layout = mVideoView;
    }

    public final void onCompletion(MediaPlayer mp) {
        // 一个播放完回调接口
        if (this.layout.listener != null) {
            this.layout.listener.onAdCompleted(this.layout);
        }
        VideoAd videoAd = this.layout.getCurrentVideoAd();

        if (videoAd != null) {
            // 广播播放完成状态（状态码：10003）
            if (this.layout.ready) {
                // The broadcast is sent only when the layout is ready, and carries the video URL
                // alongside the state code.
                Intent intent = new Intent();
                intent.setAction("com.jalvaren.sdk.vedio.play.state");
                intent.putExtra("play_state", HttpConstants.AD_COMPLETED);
                intent.putExtra("url", videoAd.getVideoUrl());
                this.layout.getContext().sendBroadcast(intent);
            }

            ArrayList<LineTrackingInfo> tracks = videoAd.getLineTracking();

            // Reports only the first track whose event is complete, ignoring case; tracks with a
            // null event are skipped.
            for (int i = 0; i < tracks.size(); i++) {
                if ((tracks.get(i)).getEvent() == null || !(tracks.get(i)).getEvent().equalsIgnoreCase("complete")) continue;
                this.layout.videoSdk.reportImpressionEvent((tracks.get(i)).getUrl());
                AdDataStore.e("Appcoach", "onCompletion i=" + i + ",tracks.size()=" + tracks.size());
                break;
            }

            VideoPlayerLayout.markFinished(this.layout, true);

            // Only end-card ads change the card: the replay state with the play icon when the ad
            // was shown, otherwise the end state.
            if (videoAd.isEndCard()) {
                if (this.layout.adShown) {
                    this.layout.playIcon.setVisibility(View.VISIBLE);
                    this.layout.imageAdCard.showReplayState();
                } else {
                    this.layout.imageAdCard.showEndState();
                }
                this.layout.imageAdCard.setVisibility(View.VISIBLE);
            }
        }
        this.layout.playerState = 5;// STATE_COMPLETED

        AdDataStore.e("Appcoach", "onCompletion");
        this.layout.releasePlayer();
        AdDataStore.e("Appcoach", "**** onCompletion mIsFull=" + this.layout.fullMode + ",mIsJump=" + this.layout.keepAspect);
        if ((this.layout.fullMode && this.layout.keepAspect)) {
            // Both the time text and the image card count down from 3, and the first step is
            // posted one second later.
            this.layout.timeText.setText("3S");
            this.layout.timeText.setVisibility(View.VISIBLE);
            this.layout.handler.postDelayed(this.layout.progressRunnable, 1000);
            this.layout.pauseCount = 3;
            this.layout.imageAdCard.startCountdown(3);
        }
    }
}
