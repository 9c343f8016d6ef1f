/*
 * Requests a user's footprint data: refresh posts a body with only showuser set to the user id,
 * and unlike the other proxies here it sends no submit parameter.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * @function: Proxy for FootPrint Pages 
 *
 */
public class FootPrintProxy extends TornerexProxy {

	public FootPrintProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	public void refresh(long userId){
		String[] paramName = new String[]{"showuser"};
		Object[] paramValue = new Object[]{userId};
		putRequestPostBody(paramName, paramValue);
	}

}
