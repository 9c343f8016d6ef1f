/*
 * Pages plaza tour display data: the superclass calls onBuildProxy with a start cursor and length,
 * which builds a GetPlazaToursProxy under command CMD.
 */
package com.dallarel.app.model;

import com.dallarel.app.proxy.GetPlazaToursProxy;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.response.v6.DisplayDataPageResponse;
import com.dallarel.data.display.DisplayData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

/**
 * 获取广场行程
 *
 */
public class GetPlazaToursModel extends AbstractPageArrayModel<DisplayData, DisplayDataPageResponse> {
	public final static int CMD = 49010;
	
	public GetPlazaToursModel(RequestHandler toUIHandler) {
		super(toUIHandler, DisplayDataPageResponse.class);
	}
	
	@Override
	protected TornerexProxy onBuildProxy(String start, int length) {
		GetPlazaToursProxy prx = new GetPlazaToursProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// Both the cursor and the length go to the proxy as given, with no checks here.
		prx.request(start, length);
		return prx;
	}
}
