/*
 * Player error handler that marks the layout as errored and, for three listed error codes, shows
 * the image card, or an empty view that retries on click, before releasing the player.
 */
package com.jalvaren.sdk.view;

import android.media.MediaPlayer;
import android.view.View;

import com.jalvaren.sdk.logic.AdDataStore;

final class ErrorListener implements MediaPlayer.OnErrorListener {
    VideoPlayerLayout layout;

    ErrorListener(final VideoPlayerLayout mVideoView) {
        layout = mVideoView;
    }

    public final boolean onError(MediaPlayer mp, int what, int extra) {
        layout.playerState = VideoPlayerLayout.statePlayerError;

        final StringBuilder sb = new StringBuilder();
        sb.append("onError, error code " + what + "---extra " + extra);

        AdDataStore.e("Appcoach", sb.toString());

        // Other codes only set the error state and log.
        switch (what) {
        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
        case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
            if (layout.imageAdCard != null) {
                layout.imageAdCard.setVisibility(View.VISIBLE);
            } else {
                layout.showEmptyView();
                layout.emptyView.setOnClickListener(new RetryClickListener(
                        this));
            }
            layout.releasePlayer();
            break;
        default:
            break;
        }

        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
