package com.jalvaren.sdk.view;

import android.view.View;

/**
 * The play icon starts (or resumes) the video.
 */
final class PlayClickListener implements View.OnClickListener {
    private final VideoPlayerLayout layout;

    PlayClickListener(VideoPlayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        layout.playIcon.setVisibility(View.GONE);
        layout.playVideo();
    }
}
