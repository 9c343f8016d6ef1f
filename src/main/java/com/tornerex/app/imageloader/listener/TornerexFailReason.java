/*
 * Immutable pair of a failure kind and its cause, handed to onLoadingFailed.
 * UniversalImageLoaderAdapter builds it by matching the library's fail-type names against
 * FailType, so renaming a constant here breaks that mapping.
 */
package com.tornerex.app.imageloader.listener;

/**
 * Why an image could not be loaded: the kind of failure and the throwable behind it, if any.
 */
public class TornerexFailReason {

    public enum FailType {
        /** Input/output error: the image could not be downloaded or read. */
        IO_ERROR,
        /** The data could not be decoded into a bitmap. */
        DECODING_ERROR,
        /** Network downloads are denied and the image is not cached. */
        NETWORK_DENIED,
        /** Not enough memory to decode the image. */
        OUT_OF_MEMORY,
        /** Any other failure. */
        UNKNOWN
    }

    private final FailType type;
    private final Throwable cause;

    /**
     * Neither argument is checked; getType returns whatever was passed.
     */
    public TornerexFailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    /**
     * May be null.
     */
    public Throwable getCause() {
        return cause;
    }
}
