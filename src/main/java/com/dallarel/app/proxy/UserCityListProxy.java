/*
 * Pages the list of cities for a user. The user id, start index and length are sent with submit
 * getUserCityList, and getMore is just another name for refresh.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class UserCityListProxy extends TornerexProxy {

	public UserCityListProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(_subcmd, requestFlag, listener);
	}
	public void refresh(long userid, long startIdx, int reqLength ) {
        String[] params = new String[] { "submit", "userid", "startIdx", "length" };
        // The startIdx value is a long here, boxed as Long, unlike the int start indexes used by
        // the recommended-user requests.
        Object[] vals = new Object[] { "getUserCityList", userid, startIdx, reqLength };
        putRequestPostBody(params, vals);
    }
	public void getMore(long userid, long startIdx, int reqLength ) {
        refresh(userid, startIdx, reqLength);
    }

}
