/*
 * Unchecked exception for data that cannot be parsed. Its four constructors pass message and cause
 * straight to TornerexRuntimeException, so callers need not declare it.
 */
package com.tornerex.lib.framework.exception;

/**
 * Exception raised when data cannot be parsed.
 */
public class TornerexDataParseException extends TornerexRuntimeException {


    public TornerexDataParseException(String detailMessage) {
        super(detailMessage);
    }

    public TornerexDataParseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public TornerexDataParseException(Throwable throwable) {
        super(throwable);
    }

    public TornerexDataParseException() {
        super();
    }
}
