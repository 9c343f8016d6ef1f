package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class IDCFeedbackProxy extends TornerexProxy{

	public IDCFeedbackProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	//{{ 服务器质量回执
	/*
	 * pingApp: 用户向app server ping的结果
	 * traceApp: 用户向app server trace的结果 
	 * pingImg: 用户向img server ping的结果
	 * traceImg: 用户向img server trace的结果
	 * dns: 用户手机的dns
	 */
	public void feedback(String pingApp, String traceApp, String pingImg, 
			String traceImg, String dns){
		// The five diagnostics go out under submit "IDC". keys[i] pairs with params[i], so add new
		// fields at the same index in both arrays.
		String[] keys = new String[6];
		keys[0] = "submit";
		keys[1] = "pingApp";
		keys[2] = "traceApp";
		keys[3] = "pingImg";
		keys[4] = "traceImg";
		keys[5] = "dns";
		
		Object[] params = new Object[6];
		params[0] = "IDC";
		params[1] = pingApp;
		params[2] = traceApp;
		params[3] = pingImg;
		params[4] = traceImg;
		params[5] = dns;
		
		this.putRequestPostBody(keys, params);
	}
	//}}
	
	
}
