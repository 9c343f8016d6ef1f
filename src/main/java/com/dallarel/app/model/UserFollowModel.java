/*
 * Sends a follow or unfollow request for a user under command 51 through UserFollowProxy and
 * leaves the reply to the response base class, read as a plain Object.
 */
package com.dallarel.app.model;

import com.dallarel.app.proxy.UserFollowProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class UserFollowModel extends AbstractResponseModel<Object> {
	
	private static final int CMD = 51;
	
	public UserFollowModel(RequestHandler toUIHandler) {
		super(toUIHandler, Object.class);
	}

	public void setFollow(long userId, boolean add) {
		UserFollowProxy proxy = new UserFollowProxy(
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this, CMD);
		proxy.setParams(userId, add);
		request(proxy);
	}
}
