/*
 * Requests a user's passport. The only parameter is the userid key, sent with submit
 * getUserPassport.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class PassportProxy extends TornerexProxy {

	public PassportProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(_subcmd, requestFlag, listener);
	}
	
	public void refresh(long userid) {
        String [] params = { "submit", "userid" };
        Object [] vals = new Object[] { "getUserPassport", userid};
        putRequestPostBody(params, vals);
    }
}
