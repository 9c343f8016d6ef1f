/*
 * Asks the server to send a test push by posting the action testPush with the given devToken.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class PustTestProxy extends TornerexProxy {

    public PustTestProxy(int cmd, AbstractProxy.REQUEST_METHOD forget, AbstractModel register) {
        super(cmd, forget, register);
    }
    
    public void refresh( String devToken ){
        String[] paramKey = {"submit","devToken"};
        Object[] param = {"testPush", devToken};
        this.putRequestPostBody(paramKey, param);
    }
}
