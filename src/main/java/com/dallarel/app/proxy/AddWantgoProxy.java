/*
 * Posts an addWantgo request that sets or clears the want-to-go mark on an item identified by type
 * and id, using the same keys as the like and visited requests.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class AddWantgoProxy extends TornerexProxy {
	
	public AddWantgoProxy(int what,AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel requestListener) {
		// Uses the superclass constructor that takes what as its last argument.
		super(requestFlag, requestListener,what);
	}

	/**
	 * 添加或取消一个对象的“想去”标记
	 * @param onitemtype 对象类型
	 * @param id onitemtype对应类型的对象id
	 * @param isadd true为添加为"想去"，false为取消"想去"
	 */
	public void execute(int onitemtype, long id, boolean isadd){
		String[] keys = { "submit", "itemtype", "itemid", "isadd" };
		// The boolean is sent under isadd as 1 or 0.
		int iParam = isadd ? 1 : 0;
		Object[] values = {"addWantgo", onitemtype, id, iParam};
		putRequestPostBody(keys, values);
	}
}
