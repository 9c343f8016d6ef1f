/*
 * Surface callback for the video player layout. It keeps the layout's surfaceHolder in step with
 * the surface's life and, when an open was deferred, opens the current ad's video once the surface
 * is created. Size changes are only logged.
 */
package com.jalvaren.sdk.view;

import android.view.SurfaceHolder;

import com.jalvaren.sdk.logic.AdDataStore;
import com.jalvaren.sdk.model.video.VideoAd;

final class SurfaceCallback implements SurfaceHolder.Callback {
    private VideoPlayerLayout layout;

    SurfaceCallback(VideoPlayerLayout mVideoView) {
        this.layout = mVideoView;
    }

    public final void surfaceChanged(SurfaceHolder arg0, int arg1, int weith, int height) {
        AdDataStore.e("Appcoach", "#################  surfaceChanged");
    }

    public final void surfaceCreated(SurfaceHolder holder) {
        // The holder is stored before the deferred open below runs.
        this.layout.surfaceHolder = holder;
        AdDataStore.e("Appcoach", "surface create mDelayerOpenVideo " + this.layout.openFailed);
        // When openFailed is set, the current ad's video opens once a surface exists.
        // The open failure mark is cleared even when there is no current ad.
        if (this.layout.openFailed) {
            VideoAd videoAd = this.layout.getCurrentVideoAd();
            if (videoAd != null) {
                VideoPlayerLayout.openVideo(this.layout, videoAd.getVideoUrl());
            }
            VideoPlayerLayout.clearOpenFailed(this.layout, false);
        }
        AdDataStore.e("Appcoach", "#################  surface created Height=" + this.layout.surfaceView.getHeight() + ",Width=" + this.layout.surfaceView.getWidth());
    }

    public final void surfaceDestroyed(SurfaceHolder surfaceholder1) {
        // Cleared so the layout no longer holds a destroyed surface.
        this.layout.surfaceHolder = null;
        AdDataStore.e("Appcoach", "#################  surface destroyed");
    }

}
