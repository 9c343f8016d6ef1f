/*
 * Posts an addLike request that marks or unmarks an item, identified by item type and id, as
 * liked.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class AddLikeProxy extends TornerexProxy {

	public AddLikeProxy(int what, AbstractProxy.REQUEST_METHOD requestFlag,
                        AbstractModel requestListener) {
		super(what, requestFlag, requestListener);
	}

	/**
	 *     将一个对象提交为”喜欢”
	 * @param onitemtype 对象类型
	 * @param id onitemtype对应类型的对象id
	 * @param isAdd true为添加为"喜欢"，false为取消"喜欢"
	 */
	public void execute(int onitemtype, long id, boolean isAdd) {
		String[] keys = { "submit", "itemtype", "itemid", "isadd" };
		// The flag goes out as an int under the isadd key: true becomes 1 and false becomes 0.
		int isadd = isAdd ? 1 : 0;
		Object[] values = { "addLike", onitemtype, id, isadd };
		putRequestPostBody(keys, values);
	}
   
}
