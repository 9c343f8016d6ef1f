/*
 * Requests one tour with the action "getTourHead" and its id under "tourid", via
 * putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SimpleTourProxy extends TornerexProxy {

    public SimpleTourProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
        super(cmd, requestFlag, listener);
    }

    
    public void getTour(long tourId) {
        
        // submit=getTourHead&tourid=123
        String[] reqKeys = new String[2];
        Object[] reqParms = new Object[2];

        reqKeys[0] = "submit";
        reqParms[0] = "getTourHead";
        
        reqKeys[1] = "tourid";
        // tourId is boxed to Long with no range check here, so zero or negative ids are sent as
        // given.
        reqParms[1] = tourId;
        
        putRequestPostBody(reqKeys, reqParms);
    }
}
