/*
 * Removes one follower by sending the action "removeFan" with the fan's id, via putRequestPostBody
 * from TornerexProxy.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class RemoveFanProxy extends TornerexProxy {

    public RemoveFanProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener) {
        super(cmd, requestFlag, listener);
    }

    
    public void removeFan(long fanId) {
//        submit：“removeFan”，userid：要移除的fanid
        String[] reqKeys = new String[2];
        Object[] reqParams = new Object[2];
        reqKeys[0] = "submit";
        reqParams[0] = "removeFan";
        reqKeys[1] = "userid";
        // The fan's id goes under the generic key "userid", so that key name is what the server
        // reads.
        reqParams[1] = fanId;
        putRequestPostBody(reqKeys, reqParams);
    }
}
