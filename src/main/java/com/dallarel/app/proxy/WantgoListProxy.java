/*
 * Requests a page of a user's want-to-go list as a POST body. It uses the same paging keys and the
 * same optional refer merging as the visited-list request, and differs only in the getWantgo
 * action.
 */
package com.dallarel.app.proxy;

import com.dallarel.data.ClickReferData;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 获取旅行地点/想去点的列表
 * 
 */
public class WantgoListProxy extends TornerexProxy {

	public WantgoListProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(requestFlag, listener, cmd);
	}
	
	public WantgoListProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener ,ClickReferData referInput) {
		super(requestFlag, listener, cmd);
        // Sets the inherited refer field that refresh() reads; the other constructor does not
        // assign it.
        this.refer = referInput;
	}

	/**
	 * This method and the next one have empty bodies, so calling them builds and stores no request
	 * body.
	 */
	public void wantgoDiscoverScenery() {
	}
	
	public void wantgoDiscoverLocality() {
	}
	
	/**
	 * 获取想去列表
	 * 
	 * @param start 从第几个游记开始 
	 * @param userid 获取的是这个用户的想去列表
	 * @param length 请求的长度
	 * @param t 游记类型（0：行程类型，1：记忆类型，2：同城游返回有照片行程、无照片行程、记忆游记）
	 */
	public void refresh(String start, long userid, int length, String t) {
		String[] keys = { "submit", "start", "userid", "length", "type" };
		Object[] params = { "getWantgo", start, userid, length, t };
		// A null refer string also passes this check, because "".equals(null) is false; the merged
		// arrays then replace both originals together.
		if(keys.length > 0 && refer != null && !"".equals(refer.getRefer())) {
			keys = refer.getAllReqeustKeys(keys);
			params = refer.getAllRequestParam(params);
		}
		putRequestPostBody(keys, params);
	}
}
