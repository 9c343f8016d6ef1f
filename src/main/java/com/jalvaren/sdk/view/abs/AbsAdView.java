package com.jalvaren.sdk.view.abs;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvaren.sdk.VideoSdk;
import com.jalvaren.sdk.image.ResourceUtil;
import com.jalvaren.sdk.logic.Request;
import com.jalvaren.sdk.logic.VideoRequest;

/**
 * Ad slot view that loads its own ads: loadAd asks for the slot's video ads with this view as the
 * callback, so the result comes back through onSuccess/onFailure on the main thread.
 */
public abstract class AbsAdView extends com.jalvaren.sdk.view.AbsAdView {

    public AbsAdView(final Context context) {
        super(context);
    }

    public AbsAdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsAdView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Token and site id come from the manifest meta-data. Returns null when nothing was sent.
     */
    public Request loadAd(final int slotId) {
        final Context context = getContext();
        final VideoRequest request = VideoRequest.buildInstance(
                ResourceUtil.getVideoToken(context),
                ResourceUtil.getVideoSiteId(context), slotId, 1, this);
        return VideoSdk.getInstance(context).loadAd(request);
    }
}
