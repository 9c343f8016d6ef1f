/*
 * Requests the interest tag list: requestInterestTags posts a body whose only parameter is
 * submit=getInterestTags, delivered through the command and listener passed to TornerexProxy.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * @function: 发现标签列表
 *
 */
public class GetInterestTagsProxy extends TornerexProxy {

	public GetInterestTagsProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}

	public void requestInterestTags() {
		String[] paramName = new String[]{"submit"};
		Object[] paramValue = new Object[]{"getInterestTags"};
		putRequestPostBody(paramName, paramValue);
	}
}
