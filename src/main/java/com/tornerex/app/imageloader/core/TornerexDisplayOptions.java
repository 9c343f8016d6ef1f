/*
 * Immutable set of per-image display settings. A caller chains the Builder setters, each returning
 * the same Builder, then calls build, which copies every Builder field into the final fields of a
 * new instance. Later setter calls on that Builder do not change options already built.
 * UniversalImageLoaderAdapter reads the values back through the getters and turns them into the
 * loader library's options.
 */
package com.tornerex.app.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * How one image is displayed: placeholders, caching, decoding and the displayer. Built with
 * {@link Builder}; unset values keep the loader's defaults.
 */
public class TornerexDisplayOptions {

    /**
     * Resource-id form of the loading placeholder. It is stored alongside the Drawable form rather
     * than in place of it, and the adapter forwards both.
     */
    private final int imageResOnLoading;
    private final int imageResOnFail;
    /**
     * Drawable form of the loading placeholder; null when none was given.
     */
    private final Drawable imageOnLoading;
    private final Drawable imageOnFail;
    private final boolean resetViewBeforeLoading;
    private final boolean cacheInMemory;
    private final boolean cacheOnDisk;
    /**
     * The adapter forwards this only when it is non-null, so null leaves the bitmap config to the
     * loader.
     */
    private final Bitmap.Config bitmapConfig;
    private final TornerexImageScaleType imageScaleType;
    private final TornerexBitmapDisplayer displayer;
    private final boolean considerExifParams;

    /**
     * Private, so the only way in is Builder.build, and every instance is filled from a Builder's
     * current fields.
     */
    private TornerexDisplayOptions(Builder builder) {
        imageResOnLoading = builder.imageResOnLoading;
        imageResOnFail = builder.imageResOnFail;
        imageOnLoading = builder.imageOnLoading;
        imageOnFail = builder.imageOnFail;
        resetViewBeforeLoading = builder.resetViewBeforeLoading;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        bitmapConfig = builder.bitmapConfig;
        imageScaleType = builder.imageScaleType;
        displayer = builder.displayer;
        considerExifParams = builder.considerExifParams;
    }

    /**
     * 0 when none is set.
     */
    public int getImageResOnLoading() {
        return imageResOnLoading;
    }

    public int getImageResOnFail() {
        return imageResOnFail;
    }

    public Drawable getImageOnLoading() {
        return imageOnLoading;
    }

    public Drawable getImageOnFail() {
        return imageOnFail;
    }

    public boolean isResetViewBeforeLoading() {
        return resetViewBeforeLoading;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    /**
     * null when not set.
     */
    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    /**
     * null when not set.
     */
    public TornerexImageScaleType getImageScaleType() {
        return imageScaleType;
    }

    /**
     * null when not set.
     */
    public TornerexBitmapDisplayer getDisplayer() {
        return displayer;
    }

    public boolean isConsiderExifParams() {
        return considerExifParams;
    }

    public static class Builder {
        /**
         * Defaults for setters never called: no placeholders, no caching, no reset and no EXIF
         * handling. The three values the adapter forwards only when set start as null.
         */
        private int imageResOnLoading = 0;
        private int imageResOnFail = 0;
        private Drawable imageOnLoading = null;
        private Drawable imageOnFail = null;
        private boolean resetViewBeforeLoading = false;
        private boolean cacheInMemory = false;
        private boolean cacheOnDisk = false;
        private Bitmap.Config bitmapConfig = null;
        private TornerexImageScaleType imageScaleType = null;
        private TornerexBitmapDisplayer displayer = null;
        private boolean considerExifParams = false;

        /**
         * A drawable resource shown while loading; 0 shows none.
         */
        public Builder showImageOnLoading(int imageRes) {
            // This and the Drawable overload write different fields, so calling one never clears
            // what the other stored.
            imageResOnLoading = imageRes;
            return this;
        }

        public Builder showImageOnLoading(Drawable drawable) {
            imageOnLoading = drawable;
            return this;
        }

        /**
         * A drawable resource shown when loading fails; 0 shows none.
         */
        public Builder showImageOnFail(int imageRes) {
            imageResOnFail = imageRes;
            return this;
        }

        public Builder showImageOnFail(Drawable drawable) {
            imageOnFail = drawable;
            return this;
        }

        public Builder resetViewBeforeLoading(boolean resetViewBeforeLoading) {
            this.resetViewBeforeLoading = resetViewBeforeLoading;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public Builder imageScaleType(TornerexImageScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
            return this;
        }

        public Builder displayer(TornerexBitmapDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        /**
         * Whether the EXIF orientation of a JPEG turns the image upright.
         */
        public Builder considerExifParams(boolean considerExifParams) {
            this.considerExifParams = considerExifParams;
            return this;
        }

        /**
         * Each call makes a new instance, so one Builder can produce several option sets, each a
         * snapshot of the fields at that moment.
         */
        public TornerexDisplayOptions build() {
            return new TornerexDisplayOptions(this);
        }
    }
}
