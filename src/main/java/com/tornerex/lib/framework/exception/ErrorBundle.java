package com.tornerex.lib.framework.exception;

/**
 * Wrapper around Exceptions used
 * to transfer error details to the presentation layer.
 */
public interface ErrorBundle {

    /**
     * Numeric error code. Its meaning is left to each implementation.
     */
    int getErrorCode();

    String getErrorMessage();

    Throwable getError();
}
