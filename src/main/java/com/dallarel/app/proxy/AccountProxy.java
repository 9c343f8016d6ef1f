/*
 * Builds the account requests: the post-login call, login with credentials, and logout. Each posts
 * a submit action plus its own fields through putRequestPostBody, with the keys and values arrays
 * kept in matching order.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class AccountProxy extends TornerexProxy {

	public AccountProxy(int what, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel requestListener) {
		super(what, requestFlag, requestListener);
	}
	
	public void postLogin(String version, String androidToken) {
		String[] keys = { "submit", "ver", "androidToken" };
		Object[] vs = { "postLogin", version , androidToken};
		this.putRequestPostBody(keys, vs);
	}
	
	public void autoLogin(String username, String password, String type, String version,
					   boolean safe, String ato) {
		String[] keys = { "submit", "safe", "username", "password", "type", "ver", "androidToken"};
		// The safe flag is sent as the string on when true and as an empty string when false, not
		// as a boolean.
		String safeOnOff = safe ? "on" : "";
		Object[] vs = { "login", safeOnOff, username, password, type, version, ato };
		this.putRequestPostBody(keys, vs);
	}
	
	public void logout(String androidToken) {
		String[] keys = { "submit", "androidToken"};
		Object[] vs = { "logout", androidToken};
		this.putRequestPostBody(keys, vs);
	}
   
}
