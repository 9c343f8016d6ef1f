package com.dallarel.app.proxy.discover;

import com.dallarel.app.proxy.TornerexProxy;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * Requests the like or tag user list through getCheckUserList506, paged by a start id and a
 * length.
 */
public class GetCheckUserList506Proxy extends TornerexProxy {

	public GetCheckUserList506Proxy(int cmd,
			AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
		super(requestFlag, listener, cmd);
	}

	/**
	 * 获取点赞或标签列表
	 * @param checkType 被顶或自己添加的标签：null 几大被顶的标签：0  被顶的目的地标签：101 被顶的景点标签：103 被顶的商家标签：106
	 * @param itemType  main:游记列表 scenery:景点列表 locality:目的地列表
	 * @param itemId    itemId
	 * @param start
	 * @param length
	 */
	public void request(String checkType, String itemType, long itemId, String start, int length) {
		String[] keys = { "submit", "checktype", "itemtype", "itemid", "startId", "length" };
		// checkType may be null according to the doc; it is passed to putRequestPostBody
		// unchanged, at the position matching "checktype".
		Object[] params = { "getCheckUserList506", checkType, itemType, itemId, start, length };
		
		putRequestPostBody(keys, params);
	}
}
