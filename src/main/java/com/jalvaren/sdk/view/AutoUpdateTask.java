/*
 * Timer task that, while the player layout is not marked finished, shows its image card and then
 * turns auto play back on; once the layout is finished it does nothing.
 */
package com.jalvaren.sdk.view;

import com.jalvaren.sdk.logic.AdDataStore;
import com.jalvaren.sdk.model.video.VideoAd;

import java.util.TimerTask;

final class AutoUpdateTask extends TimerTask {
    private VideoPlayerLayout layout;

    AutoUpdateTask(VideoPlayerLayout mVideoView) {
        this.layout = mVideoView;
    }

    public final void run() {
        AdDataStore.e("Appcoach", "**** autoUpdateCompleteImage run");

        if (!this.layout.finished) {
            VideoAd videoAd = this.layout.getCurrentVideoAd();
            // End-card ads pass true as the first flag, and every other case passes false.
            if (videoAd != null && videoAd.isEndCard()) {
                this.layout.showImageCard(true, false);
            } else {
                this.layout.showImageCard(false, false);
            }
            VideoPlayerLayout.enableAutoPlay(this.layout, true);
        }
    }
}
