/*
 * Unchecked framework base exception, parent of the data-parse and network exceptions. Its
 * constructors only forward message and cause to RuntimeException, so nothing needs declaring.
 */
package com.tornerex.lib.framework.exception;

/**
 * base class of runtime exception
 */
public class TornerexRuntimeException extends RuntimeException {


    public TornerexRuntimeException(String detailMessage) {
        super(detailMessage);
    }

    public TornerexRuntimeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public TornerexRuntimeException(Throwable throwable) {
        super(throwable);
    }

    public TornerexRuntimeException() {
        super();
    }
}
