/*
 * Follows or unfollows a user with the userFollow action, sending the target id under flwUserid.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class UserFollowProxy extends TornerexProxy{
	
	public UserFollowProxy(AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener, int cmd) {
		super(requestFlag, listener, cmd);
	}
	
	public void setParams(long userId, boolean isAdd){
		String[] requestKeys = new String[] { "submit", "flwUserid", "isFollow" };
		// isAdd goes in as a Boolean object. Wherever verify signs it, String.valueOf turns it
		// into "true" or "false".
		Object[] requestValues = new Object[] { "userFollow", userId, isAdd };
		putRequestPostBody(requestKeys, requestValues);
	}

	
}
