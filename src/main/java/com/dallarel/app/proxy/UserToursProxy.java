/*
 * Pages through a user's tours with getUserTours. The start position goes under "start" rather
 * than "startId", and orderType is always the string "4". getMore sends fetchNewer as 0.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class UserToursProxy extends TornerexProxy {

	public UserToursProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	public void refresh(long userid, long startid, int reqLength, int fetchNewer){
		String[] requestKeys = new String[] { "submit", "start", "userid", "length", "fetchNewer", "orderType"};
		Object[] requestValues = new Object[] { "getUserTours", startid, userid, reqLength, fetchNewer, "4"};
		this.putRequestPostBody(requestKeys, requestValues);
	}
	public void getMore(long userid, long startid, int reqLength){
		refresh(userid, startid, reqLength, 0);
	}
}
