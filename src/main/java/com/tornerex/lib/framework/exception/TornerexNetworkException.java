package com.tornerex.lib.framework.exception;

/**
 * Exception which are originally caught at the network layer and
 * are wrapped under this Exception.
 *
 * You can handle at the UI layer with whatever message you want to show
 * your user.
 */
public class TornerexNetworkException extends TornerexRuntimeException {

    /**
     * Stays 0 unless the code constructor or setErrorCode is used.
     */
    private int errorCode;

    public TornerexNetworkException(String detailMessage) {
        super(detailMessage);
    }

    public TornerexNetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public TornerexNetworkException(Throwable throwable) {
        super(throwable);
    }

    public TornerexNetworkException() {
        super();
    }

    /**
     * Only constructor that records a code. It cannot also carry a cause.
     */
    public TornerexNetworkException(String detailMessage, int code) {
        super(detailMessage);
        errorCode = code;
    }


    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
