/*
 * Posts a code string with a tour id. Unlike the other proxies, it sends no "submit" action key,
 * only code and tourId.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class QRverifyProxy extends TornerexProxy {
	
	public QRverifyProxy(int cmd, AbstractProxy.REQUEST_METHOD forget, AbstractModel register) {
		super(cmd, forget, register);
	}
	
	public void setCodeDatas(String codeString,long id){
		String[] paramKey = {"code","tourId"};
		Object[] param = {codeString,id};
		this.putRequestPostBody(paramKey, param);	
	}
}
