package com.tornerex.app.imageloader.listener;

import android.view.View;

/**
 * Listener for display progress of loading and displaying image.
 * Used in ImageLoader.
 *
 */
public interface TornerexImageLoadingProgressListener {

    /**
     * Is called when image loading progress changed.
     *
     * @param imageUri Loaded image URI
     * @param view     View for image. Can be <b>null</b>.
     * @param current  Current downloaded bytes
     * @param total    Total bytes for image
     */
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
