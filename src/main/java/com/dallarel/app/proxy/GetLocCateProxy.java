/*
 * Builds the fixed getLocCate request body. It has only the submit key and takes no arguments, so
 * every call puts the same body.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetLocCateProxy extends TornerexProxy {

	public GetLocCateProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel model){
		super(cmd, requestFlag, model);
	}
	
    public void request() {
        String[] key    = new String[] {"submit"};
        Object[] value  = new Object[] {"getLocCate"};

        putRequestPostBody(key, value);
    }
    
}
