/*
 * Banner ad view that pages through image ads in an AutoFlingView, with a PageIndicatorView along
 * the bottom. registerData passes a non-empty ImageAds list to showAds, which rebuilds one
 * ImageView per ad, reports each ad's tracking URL and arms a 2.5 second auto-fling message on the
 * handler. The handler, page listener, click listener and image callback are all built around this
 * view, and detaching removes the pending fling message.
 */
package com.jalvaren.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalvaren.sdk.image.ImageCallback;
import com.jalvaren.sdk.image.ImageLoader2;
import com.jalvaren.sdk.image.ResourceUtil;
import com.jalvaren.sdk.model.AbsAdModel;
import com.jalvaren.sdk.model.image.ImageAd;
import com.jalvaren.sdk.model.image.ImageAds;
import com.jalvaren.sdk.view.abs.BaseAdView;

import java.util.ArrayList;

public class ImageAdBannerView extends BaseAdView {

    /**
     * Message 1 on this handler is the pending auto fling, which cancelAutoFling and
     * scheduleAutoFling manage.
     */
    private Handler handler = new BannerFlingHandler(this);

    private Drawable defaultDrawable;
    PageIndicatorView indicator;
    AutoFlingView flingView;

    public ImageAdBannerView(final Context context) {
        this(context, null);
    }

    public ImageAdBannerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        flingView = new AutoFlingView(getContext());
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // pageChangedListener is declared below the constructor, but as an instance field
        // initializer it is already set when this line runs.
        flingView.setOnScreenChangedListener(pageChangedListener);

        this.addView(flingView, params);

        indicator = new PageIndicatorView(getContext());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        this.addView(indicator, params);
    }

    private OnPageChangedListener pageChangedListener = new BannerPageChangedListener(this);

    private ImageCallback impressionListener = new BannerImageCallback(this);

    /**
     * Each view carries its ad as its tag. Loading runs per created view; the impression is
     * reported once per ad in showAds.
     */
    private ImageView createImageView(final ImageAd ad) {
        final ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setTag(ad);
        view.setOnClickListener(clickListener);

        final int res = ResourceUtil.getResourceId(getContext(), "drawable",
                "jalvaren_banner_default_icon");
        if (defaultDrawable != null) {
            view.setImageResource(res);
        }

        // The image is requested at the banner's current width and height, with the shared
        // impressionListener as the callback rather than one per view.
        ImageLoader2.getInstance(getContext()).load(ad.imageUrl, getWidth(),
                getHeight(),
                impressionListener);

        return view;
    }

    private OnClickListener clickListener = new BannerClickListener(this);

    final void cancelAutoFling() {
        // Drops the pending auto-fling message, if there is one.
        handler.removeMessages(1);
    }

    @Override
    protected final int getAdType() {
        // Fixed ad type code reported to the base class.
        return 5;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the message here keeps the handler from flinging after the view is detached.
        cancelAutoFling();
    }

    @Override
    public void registerData(final AbsAdModel data) {
        // Null data, other model types and null or empty ad lists are ignored, and any current
        // pages stay in place.
        if (data != null && data instanceof ImageAds) {
            final ImageAds imageAds = (ImageAds) data;
            if (imageAds.getImageAdList() != null
                    && imageAds.getImageAdList().size() > 0) {
                showAds(((ImageAds) data).getImageAdList());
            }
        }
    }

    private synchronized void showAds(
            final ArrayList<ImageAd> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Old pages are removed first, so each call replaces the banner's content rather than
        // adding to it.
        flingView.removeAllViews();

        for (final ImageAd ad : list) {
            final ImageView view = createImageView(ad);
            flingView.addView(view,
                    new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
            // Impressions are reported when the pages are built, not when they scroll into view;
            // ads with an empty tracking URL report nothing.
            if (!TextUtils.isEmpty(ad.trackingUrl)) {
                impressionTracker
                        .reportImpressionEvent(ad.trackingUrl);
            }
        }

        // a single ad is added twice so the fling view still has a page to scroll to
        if (list.size() == 1) {
            final ImageView view = createImageView(list.get(0));
            flingView.addView(view,
                    new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
        }

        scheduleAutoFling();

        // The indicator counts real ads, so a single ad shows one page even though the fling view
        // holds two.
        indicator.setPageCount(list.size());
    }

    @Override
    public void setDefaultDrawable(final Drawable defaultDrawable) {
        // Only children that still have no drawable get the new default; the cast holds because
        // showAds only adds ImageViews.
        this.defaultDrawable = defaultDrawable;
        if (flingView != null && flingView.getChildCount() > 0) {
            final int count = flingView.getChildCount();
            for (int i = 0; i < count; i++) {
                final ImageView imageView = (ImageView) flingView.getChildAt(i);
                if (imageView.getDrawable() == null) {
                    imageView.setImageDrawable(defaultDrawable);
                }
            }
        }
    }

    final void scheduleAutoFling() {
        // Removing before sending keeps at most one fling pending, and with no pages nothing is
        // scheduled.
        if (flingView.getChildCount() > 0) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 2500);
        }
    }
}
