/*
 * Retry button for the empty view shown after a player error: it hides the empty view and starts
 * playback again through the layout.
 */
package com.jalvaren.sdk.view;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    private ErrorListener errorListener;

    RetryClickListener(final ErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public final void onClick(View v) {
        errorListener.layout.emptyView.setVisibility(View.GONE);
        errorListener.layout.playVideo();
    }
}
