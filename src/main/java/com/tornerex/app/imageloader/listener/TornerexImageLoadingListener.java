/*
 * Callback contract for one image load. UniversalImageLoaderAdapter wraps an implementation in a
 * library listener and forwards each event with Tornerex types.
 */
package com.tornerex.app.imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Listener of one image load. Callbacks arrive on the main thread.
 */
public interface TornerexImageLoadingListener {

    /**
     * @param view view of the image, can be null
     */
    void onLoadingStarted(String imageUri, View view);

    /**
     * failReason is null when the library reports none.
     */
    void onLoadingFailed(String imageUri, View view, TornerexFailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
