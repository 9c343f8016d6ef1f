/*
 * Once-per-second countdown step for the layout's time text, which reposts itself through the
 * layout's handler until the count goes negative.
 */
package com.jalvaren.sdk.view;

import android.view.View;

final class CountdownTicker implements Runnable {
    private VideoPlayerLayout layout;

    CountdownTicker(VideoPlayerLayout mVideoView) {
        this.layout = mVideoView;
    }

    public final void run() {
        // Decrements first, so from 3 it shows 2S, 1S and 0S, then hides the text.
        layout.pauseCount--;
        if (layout.pauseCount >= 0) {
            layout.timeText.setText(String.valueOf(layout.pauseCount) + "S");
            layout.timeText.setVisibility(View.VISIBLE);

            layout.handler.postDelayed(this, 1000);
        } else {
            layout.timeText.setVisibility(View.GONE);
        }
    }
}
