/*
 * Singleton that converts each Tornerex image loader type into its universal-image-loader
 * counterpart at call time. Configuration and size are unwrapped or copied directly. Display
 * options are rebuilt field by field through DisplayImageOptions.Builder, with enums matched by
 * constant name and displayers chosen by type. Listeners are wrapped in anonymous library
 * listeners that forward every callback, translating the fail reason on the way. The adapter holds
 * no state, so one shared instance serves every caller.
 */
package com.tornerex.app.imageloader.impl;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.tornerex.app.imageloader.ImageLoaderAdapter;
import com.tornerex.app.imageloader.core.TornerexBitmapDisplayer;
import com.tornerex.app.imageloader.core.TornerexDisplayOptions;
import com.tornerex.app.imageloader.core.TornerexImageLoaderConfiguration;
import com.tornerex.app.imageloader.core.TornerexImageSize;
import com.tornerex.app.imageloader.listener.TornerexFailReason;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingListener;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingProgressListener;
import com.tornerex.lib.util.imageloader.display.AutoScalingDisplayer;

/**
 * Turns the Tornerex image loader types into those of universal-image-loader. A null argument
 * gives null, which the library reads as "use the default".
 */
public class UniversalImageLoaderAdapter implements ImageLoaderAdapter {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final UniversalImageLoaderAdapter INSTANCE = new UniversalImageLoaderAdapter();

    private UniversalImageLoaderAdapter() {
    }

    public static UniversalImageLoaderAdapter getInstance() {
        return INSTANCE;
    }

    @Override
    public ImageLoaderConfiguration configuration(TornerexImageLoaderConfiguration configuration) {
        return configuration == null ? null : configuration.getConfiguration();
    }

    @Override
    public ImageSize imageSize(TornerexImageSize size) {
        return size == null ? null : new ImageSize(size.getWidth(), size.getHeight());
    }

    @Override
    public DisplayImageOptions options(TornerexDisplayOptions ops) {
        if (ops == null) return null;
        // Both forms of each placeholder are forwarded unconditionally, so unset ones pass 0 or
        // null into the library builder. The booleans likewise always overwrite the library
        // builder's values.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(ops.getImageResOnLoading())
                .showImageOnLoading(ops.getImageOnLoading())
                .showImageOnFail(ops.getImageResOnFail())
                .showImageOnFail(ops.getImageOnFail())
                .resetViewBeforeLoading(ops.isResetViewBeforeLoading())
                .cacheInMemory(ops.isCacheInMemory())
                .cacheOnDisk(ops.isCacheOnDisk())
                .considerExifParams(ops.isConsiderExifParams());
        // The three nullable settings are applied only when present. A null therefore leaves the
        // library builder's own default in place instead of passing null into it.
        if (ops.getBitmapConfig() != null) {
            builder.bitmapConfig(ops.getBitmapConfig());
        }
        if (ops.getImageScaleType() != null) {
            // Matched by constant name, so every TornerexImageScaleType constant needs a
            // same-named ImageScaleType, or valueOf throws IllegalArgumentException. For example,
            // EXACTLY maps to ImageScaleType.EXACTLY.
            builder.imageScaleType(ImageScaleType.valueOf(ops.getImageScaleType().name()));
        }
        if (ops.getDisplayer() != null) {
            builder.displayer(displayer(ops.getDisplayer()));
        }
        return builder.build();
    }

    /**
     * Builds a fresh library displayer on every call, chosen by the Tornerex displayer's type.
     * ROUND uses the corner radius and AUTO_SCALING uses the bitmap density. DEFAULT, or any other
     * type, falls back to SimpleBitmapDisplayer.
     */
    private BitmapDisplayer displayer(TornerexBitmapDisplayer displayer) {
        switch (displayer.getType()) {
            case ROUND:
                return new RoundedBitmapDisplayer(displayer.getCornerRadius());
            case AUTO_SCALING:
                return new AutoScalingDisplayer(displayer.getBitmapDensity());
            case DEFAULT:
            default:
                return new SimpleBitmapDisplayer();
        }
    }

    @Override
    public ImageLoadingListener loadingListener(final TornerexImageLoadingListener listener) {
        // A null listener yields no wrapper at all, rather than a wrapper that forwards to
        // nothing.
        if (listener == null) return null;
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Translates the library reason by fail-type name, so the two FailType enums must
                // keep matching constant names. The cause is passed on as it is, and a null reason
                // stays null.
                TornerexFailReason reason = failReason == null ? null
                        : new TornerexFailReason(TornerexFailReason.FailType.valueOf(failReason.getType().name()),
                        failReason.getCause());
                listener.onLoadingFailed(imageUri, view, reason);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.onLoadingCancelled(imageUri, view);
            }
        };
    }

    @Override
    public ImageLoadingProgressListener loadingProgressListener(final TornerexImageLoadingProgressListener listener) {
        // current and total are passed straight through, neither checked nor scaled.
        if (listener == null) return null;
        return new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                listener.onProgressUpdate(imageUri, view, current, total);
            }
        };
    }
}
