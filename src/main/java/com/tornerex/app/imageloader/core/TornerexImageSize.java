/*
 * Immutable width and height pair with no validation. UniversalImageLoaderAdapter.imageSize copies
 * both values into the library's ImageSize.
 */
package com.tornerex.app.imageloader.core;

/**
 * Target size, in pixels, that a loaded image is decoded down to.
 */
public class TornerexImageSize {

    private final int width;
    private final int height;

    public TornerexImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
