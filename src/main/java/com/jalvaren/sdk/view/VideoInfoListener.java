package com.jalvaren.sdk.view;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Shows the progress bar while the player buffers.
 */
final class VideoInfoListener implements MediaPlayer.OnInfoListener {
    private final VideoPlayerLayout layout;

    VideoInfoListener(VideoPlayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            layout.progressBar.setVisibility(View.VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            layout.progressBar.setVisibility(View.GONE);
        }
        return false;
    }
}
