/*
 * Builds a paged scenery list request for one tag: tag id, start and length are paired by index
 * with their keys and passed to putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

//获取标签的风景列表
public class GetTagSceneryListProxy extends TornerexProxy{

	public GetTagSceneryListProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}

	
	public void requestList(long tagid,int startId, int length){
		// The startId argument is sent under the key start.
		String[] keys = new String[4];
		keys[0] = "submit";
		keys[1] = "tag_id";
		keys[2] = "start";
		keys[3] = "length";
		
		Object[] params = new Object[4];
		params[0] = "getTagSceneryList";
		params[1] = tagid;
		params[2] = startId;
		params[3] = length;
		
		this.putRequestPostBody(keys, params);
	}
}
