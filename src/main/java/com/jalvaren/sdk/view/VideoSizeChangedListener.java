package com.jalvaren.sdk.view;

import android.media.MediaPlayer;

/**
 * Resizes the surface to the video's new size for the current show type.
 */
final class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
    private final VideoPlayerLayout layout;

    VideoSizeChangedListener(VideoPlayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        layout.changeSurfaceSize(layout.showType, width, height);
    }
}
