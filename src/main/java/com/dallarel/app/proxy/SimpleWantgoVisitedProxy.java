/*
 * Requests check data for one item with the action "getPlaceCheck", sending its id and an integer
 * type.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SimpleWantgoVisitedProxy extends TornerexProxy {

    public SimpleWantgoVisitedProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
        super(cmd, requestFlag, listener);
    }

    
    public void getItem(long tourId, int type) {
        
        String[] reqKeys = new String[3];
        Object[] reqParms = new Object[3];
        
        reqKeys[0] = "submit";
        reqParms[0] = "getPlaceCheck";
        
        reqKeys[1] = "id";
        // The tourId argument is sent under the generic key "id", and type is passed through
        // unchecked.
        reqParms[1] = tourId;
        
        reqKeys[2] = "type";
        reqParms[2] = type;
        
        putRequestPostBody(reqKeys, reqParms);
    }
}
