package com.jalvaren.sdk.view.abs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.jalvaren.sdk.ImageSdk;
import com.jalvaren.sdk.image.ResourceUtil;
import com.jalvaren.sdk.logic.ImageRequest;
import com.jalvaren.sdk.logic.Request;
import com.jalvaren.sdk.model.AbsAdModel;

/**
 * Image ad slot view: loadAd asks for the slot's image ads, in the view's ad type, and shown ads
 * report their impressions through impressionTracker.
 */
public abstract class BaseAdView extends AbsAdView {

    /** How many ads one image request asks for. */
    private static final int AD_NUMBER = 5;

    protected ImageSdk impressionTracker;

    public BaseAdView(final Context context) {
        this(context, null);
    }

    public BaseAdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        impressionTracker = ImageSdk.getInstance(context);
    }

    protected abstract int getAdType();

    public abstract void setDefaultDrawable(Drawable defaultDrawable);

    @Override
    public abstract void registerData(AbsAdModel data);

    /**
     * Token and site id come from the manifest meta-data. Returns null when nothing was sent.
     */
    @Override
    public Request loadAd(final int slotId) {
        final Context context = getContext();
        final ImageRequest request = ImageRequest.buildInstance(
                ResourceUtil.getAppToken(context), ResourceUtil.getSiteId(context),
                slotId, AD_NUMBER, getAdType(), this);
        return impressionTracker.loadAd(request);
    }
}
