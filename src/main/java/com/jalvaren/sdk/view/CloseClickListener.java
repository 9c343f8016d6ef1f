package com.jalvaren.sdk.view;

import android.view.View;

/**
 * The close button of the full-screen ad.
 */
final class CloseClickListener implements View.OnClickListener {
    private final ImageFullScreenActivity activity;

    CloseClickListener(ImageFullScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.closeImageFullScreenActivity();
    }
}
