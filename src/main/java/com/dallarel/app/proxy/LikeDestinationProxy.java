/*
 * Builds a like or unlike request for one destination through the shared addLike operation with a
 * fixed item type.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class LikeDestinationProxy extends TornerexProxy {

	public LikeDestinationProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	/*
	 * 给目的地点赞
	 * @param desId 目的地id
 	 * @param isLike true 为喜欢,false 为取消喜欢
	 */
	public void likeDestination(long desId, boolean isLike) {
		String[] keys = new String[4];
		keys[0] = "submit";
		keys[1] = "itemtype";
		keys[2] = "itemid";
		keys[3] = "isadd";
		
		Object[] params = new Object[4];
		params[0] = "addLike";
		params[1] = 11; // 目的地点赞类型
		// Unlike the other like requests, the id is sent as a String rather than a long; isLike
		// still becomes 1 or 0.
		params[2] = String.valueOf(desId);
		params[3] = isLike ?  1 : 0;
		this.putRequestPostBody(keys, params);
	}
}
