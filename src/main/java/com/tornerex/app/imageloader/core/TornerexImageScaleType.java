package com.tornerex.app.imageloader.core;

/**
 * How a loaded image is scaled down while decoding.
 */
public enum TornerexImageScaleType {
    /**
     * Decoded down to exactly the target view size, keeping the aspect ratio.
     */
    EXACTLY
}
