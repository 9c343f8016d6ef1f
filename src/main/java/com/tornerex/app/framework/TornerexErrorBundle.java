package com.tornerex.app.framework;

import com.tornerex.lib.framework.exception.DefaultErrorBundle;
import com.tornerex.lib.framework.exception.TornerexNetworkException;

/**
 * Default error bundle impl
 */
public class TornerexErrorBundle extends DefaultErrorBundle {

    public TornerexErrorBundle(Throwable throwable) {
        super(throwable);
    }

    @Override
    public String getErrorMessage() {
        Throwable e = getError();
        // Only a TornerexNetworkException passes its message through; any other error yields
        // DEFAULT_ERROR_MSG.
        return e instanceof TornerexNetworkException? e.getMessage(): DEFAULT_ERROR_MSG;
    }

    @Override
    public int getErrorCode(){
        Throwable e = getError();
        // Errors that are not TornerexNetworkException report code 0.
        return e instanceof TornerexNetworkException? ((TornerexNetworkException)e).getErrorCode(): 0;
    }
}
