/*
 * No-op base implementation of TornerexImageLoadingListener. A caller that needs only completion,
 * for example, overrides onLoadingComplete and inherits empty bodies for the other three
 * callbacks.
 */
package com.tornerex.app.imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Loading listener that ignores every event; subclasses override the ones they need.
 */
public class TornerexSimpleImageLoadingListener implements TornerexImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, TornerexFailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
