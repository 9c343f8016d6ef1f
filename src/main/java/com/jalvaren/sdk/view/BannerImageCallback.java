package com.jalvaren.sdk.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jalvaren.sdk.image.ImageCallback;
import com.jalvaren.sdk.model.image.ImageAd;

/**
 * Puts a loaded image on every banner page whose ad has that image URL.
 */
final class BannerImageCallback implements ImageCallback {
    private final ImageAdBannerView banner;

    BannerImageCallback(ImageAdBannerView banner) {
        this.banner = banner;
    }

    @Override
    public final void onImageLoaded(String url, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || url == null) {
            return;
        }
        for (int i = 0; i < banner.flingView.getChildCount(); i++) {
            ImageView view = (ImageView) banner.flingView.getChildAt(i);
            Object tag = view.getTag();
            if (tag instanceof ImageAd && url.equals(((ImageAd) tag).imageUrl)) {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
