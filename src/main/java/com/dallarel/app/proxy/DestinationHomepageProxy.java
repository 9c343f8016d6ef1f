/*
 * Requests one destination's homepage: getDestinationHomepage posts submit=getTdHomepage with the
 * id as tdid, sent as a boxed long rather than a string, and the command and listener go to
 * TornerexProxy.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * @function: 获取目的地首页信息
 *
 */
public class DestinationHomepageProxy extends TornerexProxy {

	public DestinationHomepageProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	public void getDestinationHomepage(long id) {
		String[] paramName = new String[]{"submit", "tdid"};
		Object[] paramValue = new Object[]{"getTdHomepage", id};
		putRequestPostBody(paramName, paramValue);
	}
}
