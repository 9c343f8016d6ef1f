/*
 * Sends a GET request under command 51001 and ignores the server's reply, because handleData does
 * nothing. The request is built with this model as its owner, prepared with request(), and then
 * handed to sendProxy.
 */
package com.dallarel.app.model;

import com.dallarel.app.proxy.ADAddPointProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class ADAddPointModel extends AbstractReqModel
{

    public static final int CMD = 51001;

    /**
     * The reply body is discarded: nothing is parsed, stored or passed on to the UI handler.
     */
    @Override
    protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
    }
    
    
    
    public void notifyAddPoint()
    {
        ADAddPointProxy proxy = new ADAddPointProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.request();
        sendProxy(proxy);
    }

}
