/*
 * Callback contract for reporting a proxy's result: onHandleData on success, onHandleErr with a
 * code and message on failure.
 */
package com.tornerex.lib.service.network.http;

/**
 * Receives the outcome of a request on the RequestHandler's thread.
 */
public interface IDataReceiver {

    /**
     * Called before onHandleData when the reply carried an error code but offline data stands in
     * for it.
     */
    void onPreHandleData(AbstractProxyId proxyId, int errCode, String errMsg);

    void onHandleData(AbstractProxyId proxyId);

    void onHandleErr(AbstractProxyId proxyId, int errCode, String errMsg);
}
