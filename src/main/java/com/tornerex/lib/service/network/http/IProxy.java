/*
 * Contract for a request: its id, a check for dropping its reply, and teardown.
 */
package com.tornerex.lib.service.network.http;


public interface IProxy {
    AbstractProxyId getProxyId();

    boolean shouldDiscardProxy(AbstractProxyId requestCmd);

    void destroy() ;
}
