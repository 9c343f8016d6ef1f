/*
 * Builds a like or unlike request for one tour through addLike with a fixed item type.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 给tour点赞 addLike
 */
public class LikeTourProxy extends TornerexProxy{
	public LikeTourProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	/*
	 * 给行程点赞
	 * @param tourid 行程id
	 * @param isLike 是否是点赞操作
	 */
	public void execute(long tourid, boolean isLike) {
		// Uses the same four keys as the other addLike requests; only the item type value differs,
		// and isLike is sent as 1 or 0.
		String[] keys = new String[4];
		keys[0] = "submit";
		keys[1] = "itemtype";
		keys[2] = "itemid";
		keys[3] = "isadd";
		
		Object[] params = new Object[4];
		params[0] = "addLike";
		params[1] = 4; // 行程点赞类型
		params[2] = tourid;
		params[3] = isLike ?  1 : 0;
		this.putRequestPostBody(keys, params);
	}
}
