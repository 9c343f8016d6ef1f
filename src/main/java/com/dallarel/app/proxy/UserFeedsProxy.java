/*
 * Pages through a user's dynamic feed via getUserDynamic, optionally adding click-referral keys
 * and values to the request. getMore is refresh with fetchNewer fixed to 0.
 */
package com.dallarel.app.proxy;

import com.dallarel.data.ClickReferData;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class UserFeedsProxy extends TornerexProxy {

	public UserFeedsProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	public UserFeedsProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener, ClickReferData refer) {
		super(cmd, requestFlag, listener);
		this.refer = refer;
	}


	/**
	 * startid is a string here, unlike the numeric start ids in the other proxies. Referral keys
	 * and values are appended only when refer is set and its refer string is not empty.
	 */
	public void refresh(long userid, String startid, int reqLength, int fetchNewer) {
		String[] requestKeys = new String[] { "submit", "userid", "startId", "fetchNewer", "length"};
		Object[] requestValues = new Object[] { "getUserDynamic", userid, startid, fetchNewer, reqLength};
		if((refer != null) && !"".equals(refer.getRefer())) {
			requestKeys = refer.getAllReqeustKeys(requestKeys); 
			requestValues = refer.getAllRequestParam(requestValues);
		}
		this.putRequestPostBody(requestKeys, requestValues);
	}
	/**
	 * Passes fetchNewer as 0, with the same userid, startid and length.
	 */
	public void getMore(long userid, String startid, int reqLength) {
		refresh(userid, startid, reqLength, 0);
	}
	
	
	

}
