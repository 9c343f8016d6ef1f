/*
 * Builds a paged tour list request for one tag, pairing tag id, start and length with their keys
 * by index and passing them to putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

//获取行程的标签列表
//getTagTourList:获取某个标签的旅游游记列表list
public class GetTagTourListProxy extends TornerexProxy{

	public GetTagTourListProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	public void requestList(long tagid,int startId, int length){
		// Same layout as the scenery list request; only the operation name under submit differs.
		String[] keys = new String[4];
		keys[0] = "submit";
		keys[1] = "tag_id";
		keys[2] = "start";
		keys[3] = "length";
		
		Object[] params = new Object[4];
		params[0] = "getTagTourList";
		params[1] = tagid;
		params[2] = startId;
		params[3] = length;			
		
		this.putRequestPostBody(keys, params);
	}
}
