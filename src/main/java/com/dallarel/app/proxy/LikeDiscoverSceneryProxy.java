/*
 * Builds a like or unlike request for one scenery photo through addLike with a fixed item type.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class LikeDiscoverSceneryProxy extends TornerexProxy {

	public LikeDiscoverSceneryProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	/*
	 * 发现 > 风景列表点赞
	 * @param id 风景图id(photoid)
 	 * @param isLike true 为喜欢,false 为取消喜欢
	 */
	public void execute(long id, boolean isLike) {
		String[] keys = new String[4];
		keys[0] = "submit";
		keys[1] = "itemtype";
		keys[2] = "itemid";
		keys[3] = "isadd";
		
		Object[] params = new Object[4];
		params[0] = "addLike";
		params[1] = 50; // 风景图点赞
		// The photo id goes under itemid as a long, and isLike becomes 1 or 0 under isadd.
		params[2] = id;
		params[3] = isLike ?  1 : 0;
		this.putRequestPostBody(keys, params);
	}

}
