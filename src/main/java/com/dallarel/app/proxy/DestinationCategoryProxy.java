/*
 * Requests a destination directory: getTdListCat posts submit=getTdDir with the type as pid, so
 * TYPE_HOT sends pid 1 and TYPE_ALL sends pid 2, while other ints pass through unchecked.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class DestinationCategoryProxy extends TornerexProxy {

	public DestinationCategoryProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	public static final int TYPE_HOT = 1;
	public static final int TYPE_ALL = 2;
	
	/**
	 * 目前只做热门或全部
	 * @param type TYPE_HOT 或 TYPE_ALL
	 */
	public void getTdListCat(int type) {
		String[] paramName = new String[]{"submit", "pid"};
		Object[] paramValue = new Object[]{"getTdDir", type};
		putRequestPostBody(paramName, paramValue);
	}
}
