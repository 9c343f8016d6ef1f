/*
 * Logs a share to a social platform with the action "snsShareLog", the item type, the item id and
 * a platform code. The two methods build the same four pairs and differ only in the item id type:
 * execute takes a long, execute_1 a String.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SharingProxy extends TornerexProxy {
    
    public SharingProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
        super(cmd, requestFlag, listener);
    }

        public void execute(int itemType, int platform, long itemId) {
        String reqKeys[] = new String[4];
        Object reqParms[] = new Object[4];
        
        // submit=snsShareLog&onitemtype=0&onitemid=9033098755155278&platform=0
        reqKeys[0] = "submit";
        reqParms[0] = "snsShareLog";
        reqKeys[1] = "onitemtype";
        reqParms[1] = itemType;
        reqKeys[2] = "onitemid";
        reqParms[2] = itemId;
        reqKeys[3] = "platform";
        reqParms[3] = platform;
        putRequestPostBody(reqKeys, reqParms);
    }
    
    /**
     * Takes the item id as text, which goes under "onitemid" unchanged, whereas execute boxes a
     * long into that slot.
     */
    public void execute_1(int itemType, int platform, String itemId) {
        String reqKeys[] = new String[4];
        Object reqParms[] = new Object[4];
        
        // submit=snsShareLog&onitemtype=0&onitemid=9033098755155278&platform=0
        reqKeys[0] = "submit";
        reqParms[0] = "snsShareLog";
        reqKeys[1] = "onitemtype";
        reqParms[1] = itemType;
        reqKeys[2] = "onitemid";
        reqParms[2] = itemId;
        reqKeys[3] = "platform";
        reqParms[3] = platform;
        putRequestPostBody(reqKeys, reqParms);
    }

}
