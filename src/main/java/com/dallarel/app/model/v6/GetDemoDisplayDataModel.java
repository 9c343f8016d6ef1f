/*
 * Paged model that loads demo display data under command 49015 through a GetDemoDisplayDataProxy
 * sent as GET.
 */
package com.dallarel.app.model.v6;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.proxy.v6.GetDemoDisplayDataProxy;
import com.dallarel.app.response.v6.DisplayDataPageResponse;
import com.dallarel.data.display.DisplayData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class GetDemoDisplayDataModel extends AbstractPageArrayModel<DisplayData, DisplayDataPageResponse> {
	public static final int CMD = 49015;
	
	public GetDemoDisplayDataModel(RequestHandler toUIHandler) {
		super(toUIHandler, DisplayDataPageResponse.class);
	}
	
	/**
	 * Neither nextUrl nor length reaches the proxy, because request() takes no arguments, so every
	 * proxy built here asks for the same data whatever page is wanted.
	 */
	@Override
	protected TornerexProxy onBuildProxy(String nextUrl, int length) {
		GetDemoDisplayDataProxy proxy = new GetDemoDisplayDataProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.request();
		return proxy;
	}
}
