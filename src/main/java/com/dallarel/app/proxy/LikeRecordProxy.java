/*
 * Builds a like or unlike request for a record, with the item type supplied by the caller rather
 * than fixed.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 给record点赞 addLike
 */
public class LikeRecordProxy extends TornerexProxy{
	public LikeRecordProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	/*
	 * 给记录点赞
	 * @param id 记录id
	 * @param isLike 是否是点赞操作
	 * @param type 点赞类型
	 */
	public void execute(long id, boolean isLike, int type) {
		String[] keys = new String[4];
		keys[0] = "submit";
		keys[1] = "itemtype";
		keys[2] = "itemid";
		keys[3] = "isadd";
		
		Object[] params = new Object[4];
		params[0] = "addLike";
		// The type is passed through as given, so this one method can send any itemtype; isLike
		// becomes 1 or 0.
		params[1] = type;
		params[2] = id;
		params[3] = isLike ?  1 : 0;
		this.putRequestPostBody(keys, params);
	}
}
