package com.jalvaren.sdk.view;

import android.view.View;

/**
 * Toggles the sound of the playing video.
 */
final class MuteClickListener implements View.OnClickListener {
    private final VideoPlayerLayout layout;

    MuteClickListener(VideoPlayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        if (layout.player != null) {
            layout.setMute();
        }
    }
}
