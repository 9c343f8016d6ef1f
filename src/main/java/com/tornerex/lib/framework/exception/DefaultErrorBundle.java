/*
 * Adapts a bare Throwable to ErrorBundle without a code of its own.
 */
package com.tornerex.lib.framework.exception;

/**
 * ErrorBundle around one Throwable. The code is 0 and the message is the throwable's own, or
 * DEFAULT_ERROR_MSG when it has none.
 */
public class DefaultErrorBundle implements ErrorBundle {

    /**
     * Protected, so subclasses can use the same fallback text.
     */
    protected static final String DEFAULT_ERROR_MSG = "Unknown error";

    private final Throwable error;

    public DefaultErrorBundle(Throwable error) {
        this.error = error;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public String getErrorMessage() {
        // Covers both a null throwable and one with no message. For new RuntimeException() the
        // result is "Unknown error".
        String msg = error == null ? null : error.getMessage();
        return msg == null ? DEFAULT_ERROR_MSG : msg;
    }

    @Override
    public Throwable getError() {
        return error;
    }
}
