/*
 * Requests the destination category list: getTdListCat posts a body whose only parameter is
 * submit=getTdListCat, with the command and listener handed to TornerexProxy.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * @function: 目的地列表
 *
 */
public class DestinationCatProxy extends TornerexProxy {

	public DestinationCatProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	public void getTdListCat() {
		String[] paramName = new String[]{"submit"};
		Object[] paramValue = new Object[]{"getTdListCat"};
		putRequestPostBody(paramName, paramValue);
	}
}
