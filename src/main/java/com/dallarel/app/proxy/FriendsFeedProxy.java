/*
 * Requests the friends feed: refresh posts submit=getMyNews with startId, fetchNewer and length,
 * and getMore reuses it with fetchNewer fixed at 0.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 
 * @function: 朋友圈 请求代理
 */
public class FriendsFeedProxy extends TornerexProxy {
	
	public FriendsFeedProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	/**
	 * The arguments arrive as (startid, reqLength, fetchNewer) but go into the body as startId,
	 * fetchNewer, length, so callers must mind the argument order.
	 */
	public void refresh(long startid, int reqLength, int fetchNewer){
		String[] paramName = new String[]{"submit", "startId", "fetchNewer", "length"};
		Object[] paramValue = new Object[]{"getMyNews", startid, fetchNewer, reqLength};
		
		putRequestPostBody(paramName, paramValue);
	}
	
	/**
	 * 加载更老的数据
	 * @param startid
	 * @param reqLength
	 */
	public void getMore(long startid, int reqLength) {
		refresh(startid, reqLength, 0);
	}
	
}
