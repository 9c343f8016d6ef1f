package com.jalvaren.sdk.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvaren.sdk.image.ResourceUtil;

/**
 * A tap on the full-screen ad opens its click-through link and tells the listener; nothing
 * happens while no ad is shown.
 */
final class AdClickListener implements View.OnClickListener {
    private final ImageFullScreenActivity activity;
    private final FrameLayout layout;

    AdClickListener(ImageFullScreenActivity activity, FrameLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        if (activity.currentAd == null || TextUtils.isEmpty(activity.currentAd.clickUrl)) {
            return;
        }
        ResourceUtil.display(activity.getContext(), layout, activity.currentAd.clickUrl);
        if (activity.adListener != null) {
            activity.adListener.onAdClick(null);
        }
    }
}
