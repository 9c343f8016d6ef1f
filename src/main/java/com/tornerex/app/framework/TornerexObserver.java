package com.tornerex.app.framework;

import com.tornerex.lib.framework.exception.ErrorBundle;

/**
 * A interface of customized observer to be used as parameter to build {@link Observable}
 * Defines how to handle success/error completed ...
 */
public interface TornerexObserver<T> {

    /**
     * Success callback
     * @param t data
     */
    void onRetrieve(T t);

    /**
     * Error callback
     * @param e Error
     */
    void onFail(ErrorBundle e);

    /**
     * Mission complete...
     */
    void onOver();

}
