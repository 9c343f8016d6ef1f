package com.jalvaren.sdk.view;

import android.view.View;

import com.jalvaren.sdk.logic.VideoRequest;

final class ReloadClickListener implements View.OnClickListener {
    private PlayerHandler handler;
    private final VideoRequest request;

    ReloadClickListener(PlayerHandler vh, VideoRequest request) {
        this.handler = vh;
        this.request = request;
    }

    /**
     * Turns auto play on, swaps the empty view for the progress bar and sends the same request
     * again.
     */
    @Override
    public final void onClick(View v) {
        handler.layout.autoPlay = true;
        handler.layout.emptyView.setVisibility(View.GONE);
        handler.layout.progressBar.setVisibility(View.VISIBLE);
        handler.layout.videoSdk.loadAd(request);
    }
}
