package com.jalvaren.sdk.view;

import android.graphics.Bitmap;

import com.jalvaren.sdk.image.ImageCallback;

/**
 * Puts a loaded image on the card, on the UI thread, if it is still the card's ad image.
 */
final class CardImageCallback implements ImageCallback {
    final ImageAdCardView card;

    CardImageCallback(ImageAdCardView card) {
        this.card = card;
    }

    @Override
    public final void onImageLoaded(String url, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || card.imageAd == null
                || url == null || !url.equals(card.imageAd.imageUrl)) {
            return;
        }
        card.post(new ImageSetRunnable(this, bitmap));
    }
}
