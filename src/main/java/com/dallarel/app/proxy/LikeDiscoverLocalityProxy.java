/*
 * Builds a like or unlike request for one picture in the discovery locality list, using addLike
 * with a fixed item type.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class LikeDiscoverLocalityProxy extends TornerexProxy {

	public LikeDiscoverLocalityProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	/*
	 * 发现 > 本地图列表点赞
	 * @param id 图片id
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
		params[1] = 40; // 发现> 本地图列表点赞类型
		params[2] = id;
		// true is sent as 1 and false as 0, under the key isadd.
		params[3] = isLike ?  1 : 0;
		this.putRequestPostBody(keys, params);
	}

}
