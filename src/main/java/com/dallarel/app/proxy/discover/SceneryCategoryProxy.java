/*
 * Builds the POST body for a page of scenery in one category of a locality, with no refer merging.
 */
package com.dallarel.app.proxy.discover;

import com.dallarel.app.proxy.TornerexProxy;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SceneryCategoryProxy extends TornerexProxy {

	public SceneryCategoryProxy(int cmd, AbstractProxy.REQUEST_METHOD requestMethod,
			AbstractModel requestModel) {
		super(cmd, requestMethod, requestModel);
	}

	public void setParam(long locid, String cate, String start, int length) {
		String[] keys = { "submit", "locid", "cate", "start", "length"};
		// Values pair with keys by index, so reordering either array alone would send locid, cate,
		// start or length under the wrong key.
		Object[] params = { "sceneryCategory", locid, cate, start, length};
		putRequestPostBody(keys, params);
	}
}
