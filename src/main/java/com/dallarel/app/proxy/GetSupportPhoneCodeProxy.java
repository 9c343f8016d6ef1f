/*
 * Builds a request that carries nothing but the operation name, sent as a single submit pair
 * through putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetSupportPhoneCodeProxy extends TornerexProxy{

	public GetSupportPhoneCodeProxy(int cmd, AbstractProxy.REQUEST_METHOD requestMethod,
			AbstractModel requestModel) {
		super(cmd, requestMethod, requestModel);
	}
	
	/**
	 * 获取支持的国家代码
	 */
	public void request(){
		 // One key and one value; nothing else is sent with this request.
		 String[] keys = new String[1]; 
		 keys[0] = "submit";
		 Object[] params = new Object[1]; 
		 params[0] = "supportCode"; 
		 this.putRequestPostBody(keys, params);
	}
	

}
