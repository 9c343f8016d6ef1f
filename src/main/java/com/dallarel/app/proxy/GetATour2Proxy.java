/*
 * Builds the getATour2 request body that asks for one tour by id. The constructor adds no body, so
 * setParam supplies both fields.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetATour2Proxy extends TornerexProxy {
    public GetATour2Proxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel model) {
        super(cmd, requestFlag, model);
    }
    
    public void setParam(long tourid){
        String[] key = new String[] {"submit", "tourid"};
        Object[] value = new Object[] {"getATour2", tourid};

        putRequestPostBody(key, value);
    }
}
