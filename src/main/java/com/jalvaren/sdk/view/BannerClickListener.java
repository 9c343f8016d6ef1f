package com.jalvaren.sdk.view;

import android.text.TextUtils;
import android.view.View;

import com.jalvaren.sdk.image.ResourceUtil;
import com.jalvaren.sdk.model.image.ImageAd;

/**
 * A tap on a banner page opens its ad's link (the ad is the page's tag) and tells the listener.
 */
final class BannerClickListener implements View.OnClickListener {
    private final ImageAdBannerView banner;

    BannerClickListener(ImageAdBannerView banner) {
        this.banner = banner;
    }

    @Override
    public final void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof ImageAd) || TextUtils.isEmpty(((ImageAd) tag).clickUrl)) {
            return;
        }
        ResourceUtil.display(banner.getContext(), banner, ((ImageAd) tag).clickUrl);
        banner.notifyAdClicked();
    }
}
