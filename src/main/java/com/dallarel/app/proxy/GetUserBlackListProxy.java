/*
 * Builds blacklist requests: refresh and getMore page through the list, and
 * removeSomebodyFromBlackList removes one user. Each one fills index-matched key and value arrays
 * for putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetUserBlackListProxy extends TornerexProxy {
	
	public GetUserBlackListProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	/**
	 * The start argument is sent under startid, and fetchNewer is sent as the caller's int.
	 */
	public void refresh(long start, int length,int fetchNewer) {
		String[] keys = new String[4];
		keys[0] = "submit";
		keys[1] = "startid";
		keys[2] = "length";
		keys[3] = "fetchNewer";

		Object[] params = new Object[4];
		params[0] = "getUserBlacklist";
		params[1] = start;
		params[2] = length;
		params[3] = fetchNewer;
		this.putRequestPostBody(keys, params);
	}
	
	/**
	 * Same as refresh, with fetchNewer fixed at 0.
	 */
	public void getMore(long start, int length) {
		refresh(start,length,0);
	}
	
	/**
	 * Uses a different operation, userBlacklist, and always sends isRemove as the boolean true.
	 */
	public void removeSomebodyFromBlackList(long userid) {
		String[] keys = new String[3];
		keys[0] = "submit";
		keys[1] = "blUserid";
		keys[2] = "isRemove";

		Object[] params = new Object[3];
		params[0] = "userBlacklist";
		params[1] = userid;
		params[2] = true;
		this.putRequestPostBody(keys, params);
	}

}
