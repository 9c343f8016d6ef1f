/*
 * Requests the getMyFollowNick action. refresh() posts a body with only the submit key, so every
 * call sends the same parameter-free request.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class AtSomebodyProxy extends TornerexProxy{

	public AtSomebodyProxy(int what,AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel requestListener) {
		super(what, requestFlag, requestListener);
	}
	
	public void refresh(){
		String[] keys = new String[]{"submit"};
		Object[] values = new Object[]{"getMyFollowNick"};
		this.putRequestPostBody(keys, values);
	}

}
