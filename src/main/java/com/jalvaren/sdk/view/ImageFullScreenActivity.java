/*
 * Full-screen dialog for a single image ad with a close button, which uses a cache file as its
 * readiness check. setRequestParams validates the slot, app token and site id, sends an
 * ImageRequest and, if the cache file exists, loads it on a background thread. show displays the
 * dialog only when setup did not mark it not ready and the cache file exists. registerData loads
 * the first ad's image at screen size and schedules close message 1 after the chosen duration, and
 * any dismissal reports onAdClose to the listener.
 */
package com.jalvaren.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalvaren.sdk.IAdResponseCallback;
import com.jalvaren.sdk.ImageSdk;
import com.jalvaren.sdk.OnAppcoachAdListener;
import com.jalvaren.sdk.image.CachePaths;
import com.jalvaren.sdk.image.ImageCallback;
import com.jalvaren.sdk.image.ImageLoader2;
import com.jalvaren.sdk.image.ResourceUtil;
import com.jalvaren.sdk.logic.AdDataStore;
import com.jalvaren.sdk.logic.ImageRequest;
import com.jalvaren.sdk.model.image.ImageAd;
import com.jalvaren.sdk.model.image.ImageAds;

import java.io.File;

public class ImageFullScreenActivity extends Dialog implements
        DialogInterface.OnDismissListener {

    private ViewGroup rootLayout;

    private int slotId;
    private int adStyle;

    ImageView imageView;
    /**
     * Static, so a duration set through setRequestParams becomes the default for every later
     * instance.
     */
    static long displayDuration = 3000;
    /**
     * -1 means no automatic close: showAd schedules no close message for it.
     */
    private static long unsetDuration = -1;

    /**
     * When true, showAd ignores its delay argument and uses displayDuration; setRequestParams sets
     * it for 0 and for negative durations other than -1.
     */
    private boolean useDefaultDuration = false;

    /**
     * Message 1 on this handler is the timed close, which closeImageFullScreenActivity removes.
     */
    Handler closeHandler = new ActivityMessageHandler(this);

    private IAdResponseCallback responseCallback = new AdResponseCallback(this);

    ImageAd currentAd;

    OnAppcoachAdListener adListener;

    private ImageCallback imageLoadListener = new ImageLoadCallback(this);

    boolean registered;

    boolean notReady;

    public ImageFullScreenActivity(final Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    public ImageFullScreenActivity(final Context context, final int theme) {
        super(context, theme);
    }

    final void showAd(final ImageAds imageAds, final long delay) {

        final DisplayMetrics metrics = getContext().getResources()
                .getDisplayMetrics();

        if (imageAds.getImageAdList() != null
                && imageAds.getImageAdList().size() > 0) {
            // Only the first ad in the list is shown, and its image is loaded at the full screen
            // size in pixels.
            currentAd = imageAds.getImageAdList().get(0);
            ImageLoader2.getInstance(getContext()).load(currentAd.imageUrl,
                    metrics.widthPixels, metrics.heightPixels,
                    imageLoadListener);
        }

        // Example: setRequestParams(..., 0) keeps displayDuration (3000 if never changed) and sets
        // useDefaultDuration, so the dialog closes after that many ms; with 5000,
        // registerData(data) closes after 5000 ms; with -1, no close is scheduled.
        if (useDefaultDuration) {
            closeHandler.sendEmptyMessageDelayed(1, displayDuration);
        } else {
            if (delay != unsetDuration) {
                closeHandler.sendEmptyMessageDelayed(1, delay);
            }
        }
    }

    static void showAdWithDefaultDuration(final ImageFullScreenActivity activity,
            final ImageAds imageAds) {
        activity.showAd(imageAds, displayDuration);
    }

    // writes to a temp file first, then moves it over the cache file
    static void saveCache(final ImageFullScreenActivity activity,
            final String content) {
        // The temp file is renamed onto the cache name; the delete afterwards removes the temp
        // file only if the rename left it in place.
        final File file = new File(CachePaths.getCacheDir(), "fullscreen.temp");
        AdDataStore.saveToFile(file.getAbsolutePath(), content);
        file.renameTo(new File(CachePaths.getCacheDir(), "fullscreen.cache"));
        file.delete();
    }

    static void markNotReady(final ImageFullScreenActivity activity,
            final boolean flag) {
        activity.notReady = true;
    }

    private static boolean isCached() {
        // Readiness rests only on the cache file existing, not on its contents.
        final File file = new File(CachePaths.getCacheDir(), "fullscreen.cache");
        return file.exists();
    }

    public void closeImageFullScreenActivity() {
        // The pending timed close is removed first so it cannot dismiss the dialog again later.
        closeHandler.removeMessages(1);
        this.dismiss();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // Window flags and the no-title feature are set before super.onCreate and setContentView,
        // since a window feature must be requested before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // The close button is a 38 dp square at the top left, with a 5 dp margin and 5 dp of
        // padding around its image.
        final int width = ResourceUtil.dpToPx(getContext(), 38);
        final int margin = ResourceUtil.dpToPx(getContext(), 5);

        final FrameLayout layout = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        imageView = new ImageView(getContext());
        // CENTER keeps the image unscaled in the middle of the screen.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        layout.addView(imageView, params);

        final ImageView closeBtn = new ImageView(getContext());
        closeBtn.setPadding(margin, margin, margin, margin);
        closeBtn.setImageDrawable(ResourceUtil.loadStateDrawable(getContext(),
                "close_nomarl.png", "close_press.png"));
        closeBtn.setOnClickListener(new CloseClickListener(
                this));
        params = new FrameLayout.LayoutParams(width, width);
        params.setMargins(margin, margin, 0, 0);
        layout.addView(closeBtn, params);

        // A tap anywhere on the layout outside the close button goes to the ad click listener.
        layout.setOnClickListener(new AdClickListener(this,
                layout));

        rootLayout = layout;

        setContentView(rootLayout);

        // With the dialog as its own dismiss listener, every dismissal reaches onDismiss, however
        // it was triggered.
        setOnDismissListener(this);

    }

    @Override
    public void onDismiss(final DialogInterface arg0) {
        if (adListener != null) {
            // The listener receives null rather than a view.
            adListener.onAdClose(null);
        }
    }

    public ImageFullScreenActivity registerData(final ImageAds data) {
        // Uses the static displayDuration as it stands at call time.
        return registerData(data, displayDuration);
    }

    public ImageFullScreenActivity registerData(final ImageAds data,
            final long delay) {
        showAd(data, delay);
        registered = true;
        return this;
    }

    public void setOnAppocachsAdListener(final OnAppcoachAdListener listener) {
        adListener = listener;
    }

    public ImageFullScreenActivity setRequestParams(final int slotId,
            final int adStyle) {
        return setRequestParams(slotId, adStyle, displayDuration);
    }

    public ImageFullScreenActivity setRequestParams(final int slotId,
            final int adStyle, final long duration) {
        // Negative slot ids throw; 0 passes this check but is caught below and only marks the
        // dialog not ready.
        if (slotId < 0) {
            throw new IllegalArgumentException("slotId must > 0");
        }
        // notReady is reset on each setup so an earlier failure does not block a later one.
        notReady = false;
        this.slotId = slotId;
        this.adStyle = adStyle;
        // Positive durations and -1 replace the shared displayDuration; 0 and other negatives keep
        // it and set useDefaultDuration.
        if (duration > 0 || duration == unsetDuration) {
            useDefaultDuration = false;
            displayDuration = duration;
        } else {
            useDefaultDuration = true;
        }
        final String appToken = ResourceUtil.getAppToken(getContext());
        final String siteId = ResourceUtil.getSiteId(getContext());
        // With no slot, app token or site id, no request is sent and show will refuse to display.
        if (slotId <= 0 || TextUtils.isEmpty(appToken)
                || TextUtils.isEmpty(siteId)) {
            notReady = true;
            return this;
        }
        final ImageRequest request = ImageRequest.buildInstance(appToken,
                siteId, this.slotId, 1, this.adStyle, responseCallback);
        ImageSdk.getInstance(getContext()).loadAd(request);
        // The cache is checked right after the request is sent; with no cache file the dialog is
        // marked not ready.
        if (isCached()) {
            new Thread(new CacheLoadRunnable(this)).start();
        } else {
            notReady = true;
        }
        return this;
    }

    @Override
    public void show() {
        // Skips showing without any notice when the dialog is not ready or the cache file is
        // missing.
        if (notReady || !isCached()) {
            return;
        }
        super.show();
    }
}
