/*
 * Sets the current user's cover picture by sending the action "setMyCoverpic" with the given url
 * under "coverpic".
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SetUserCoverPicProxy extends TornerexProxy {

    public SetUserCoverPicProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener) {
        super(cmd, requestFlag, listener);
    }

    
    public void execute(String url) {
        
        String[] reqKeys = new String[2];
        Object[] reqParams = new Object[2];
        
        reqKeys[0] = "submit";
        reqParams[0] = "setMyCoverpic";
        
        reqKeys[1] = "coverpic";
        // The url is sent as passed, with no null or empty check here.
        reqParams[1] = url;
        
        
        putRequestPostBody(reqKeys, reqParams);
        
    }
    
}
