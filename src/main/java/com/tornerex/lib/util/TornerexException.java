/*
 * Checked exception carrying an optional AbstractProxyId with its message and cause; the shorter
 * constructors chain to the full one, passing a null cause and, for the message-only form, a null
 * id.
 */
package com.tornerex.lib.util;

import com.tornerex.lib.service.network.http.AbstractProxyId;

/**
 * 
 * 错误包装异常 如果出现旅游app自定义的错误，那么就封装成这个exception
 * 
 * 
 */
public class TornerexException extends Exception {


    private static final long serialVersionUID = 5900094987955124584L;

    protected AbstractProxyId proxyId;

    public TornerexException(AbstractProxyId proxyId, String msg,
            Throwable throwable) {
        super(msg, throwable);
        this.proxyId = proxyId;
    }

    public TornerexException(AbstractProxyId proxyId, String msg) {
        this(proxyId, msg, null);
    }
    
    public TornerexException(String msg) {
        this(null, msg);
    }
    
}
