/*
 * Requests the plaza tag list. The body holds a single pair, with submit set to getPlazaTags, and
 * is passed to the inherited putRequestPostBody with no other parameters.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetPlazaTypeProxy extends TornerexProxy {

    public GetPlazaTypeProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
    	
        super(_subcmd, requestFlag, listener);
    }

    public void requestPlazaTypeList( ) {
        String[] params = { "submit" };
        Object[] vals = { "getPlazaTags"};
        putRequestPostBody(params, vals);
    }
    
}
