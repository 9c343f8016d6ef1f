/*
 * Asks for chosen properties of records by sending the caller's recids and properties strings
 * unchanged beside the "getRecordProperties" action through putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class RecordPropertyProxy extends TornerexProxy {

    public RecordPropertyProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener) {
        super(cmd, requestFlag, listener);
    }
    
    /**
     * Neither string is checked or split here, and a null argument goes into the array as it is.
     */
    public void execute(String recids,String properties) {
        
        String[] reqKeys = new String[3];
        Object[] reqParams = new Object[3];
        
        reqKeys[0] = "submit";
        reqParams[0] = "getRecordProperties";
        
        reqKeys[1] = "recids";
        reqParams[1] = recids;
        
        reqKeys[2] = "properties";
        reqParams[2] = properties;
        
        putRequestPostBody(reqKeys, reqParams);
    }
    
}
