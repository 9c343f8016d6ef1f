/*
 * Holds a universal-image-loader configuration built elsewhere.
 * UniversalImageLoaderAdapter.configuration returns it unchanged through getConfiguration, and
 * nothing is checked, so null may be stored.
 */
package com.tornerex.app.imageloader.core;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Carries the loader library's own configuration through the Tornerex image loader API.
 */
public class TornerexImageLoaderConfiguration {

    private final ImageLoaderConfiguration configuration;

    public TornerexImageLoaderConfiguration(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public ImageLoaderConfiguration getConfiguration() {
        return configuration;
    }
}
