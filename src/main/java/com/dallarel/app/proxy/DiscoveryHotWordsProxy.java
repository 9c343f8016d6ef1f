/*
 * Requests discovery hot words: getHotWords posts a body with the single parameter
 * submit=getDiscoverHotWords, while the command and listener go to TornerexProxy.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * @function: 发现页获取热词
 *
 */
public class DiscoveryHotWordsProxy extends TornerexProxy {

	public DiscoveryHotWordsProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener, int searchType) {
		super(cmd, requestFlag, listener);
	}
	
	public void getHotWords(){
		String[] paramName = new String[]{"submit"};
		Object[] paramValue = new Object[]{ "getDiscoverHotWords"};
		putRequestPostBody(paramName, paramValue);
	}
}
