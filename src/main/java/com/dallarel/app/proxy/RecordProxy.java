/*
 * Requests a single record by building a two-entry body with the action "getRecord" and the id
 * under "recid", then passing it to putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class RecordProxy extends TornerexProxy {

    public RecordProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener) {
        super(cmd, requestFlag, listener);
    }
    
    public void getRecord(long id) {
        
        String[] reqKeys = new String[2];
        Object[] reqParams = new Object[2];
        
        reqKeys[0] = "submit";
        reqParams[0] = "getRecord";
        
        reqKeys[1] = "recid";
        // The long id is autoboxed into the Object array.
        reqParams[1] = id;
        
        putRequestPostBody(reqKeys, reqParams);
    }

}
