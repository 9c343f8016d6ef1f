/*
 * Fetches tags related to a location, one page at a time. It sends the location id, start offset
 * and page length with submit set to getTagsByLoc.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetTagsByLocProxy extends TornerexProxy {

	public GetTagsByLocProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(_subcmd, requestFlag, listener);
	}

	// 获取相关标签数据
	public void requestTags(long locid, int start, int length) {
		String[] params =  {"submit","locid","start","length"};
		Object[] vals   = {"getTagsByLoc",locid,start,length};
		this.putRequestPostBody(params, vals);
	}
}
