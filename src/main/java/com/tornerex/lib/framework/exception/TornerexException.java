/*
 * Checked base exception for the framework. Each constructor forwards message and cause to
 * Exception, so callers must catch or declare it.
 */
package com.tornerex.lib.framework.exception;

/**
 * base class of framework
 */
public class TornerexException extends Exception {

    public TornerexException(String detailMessage) {
        super(detailMessage);
    }

    public TornerexException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public TornerexException(Throwable throwable) {
        super(throwable);
    }

    public TornerexException() {
        super();
    }
}
