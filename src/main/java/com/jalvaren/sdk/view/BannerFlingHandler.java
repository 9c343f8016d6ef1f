package com.jalvaren.sdk.view;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 moves the banner to its next page and schedules the move after it.
 */
final class BannerFlingHandler extends Handler {
    private final ImageAdBannerView banner;

    BannerFlingHandler(ImageAdBannerView banner) {
        this.banner = banner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            banner.flingView.showNext();
            banner.scheduleAutoFling();
        }
    }
}
