/*
 * Builds the request for a scenery's home page. onBuildProxy gives the proxy the refer data and
 * the scenery id. The reply is read as GetSceneryHomeResponse. Set the scenery id before a request
 * is built.
 */
package com.dallarel.app.model.discover;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.proxy.discover.GetSceneryHomeProxy;
import com.dallarel.app.response.discover.GetSceneryHomeResponse;
import com.dallarel.data.display.DisplayData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class GetSceneryHomeModel extends AbstractPageArrayModel<DisplayData, GetSceneryHomeResponse>{
	public static final int CMD = 42043;
	
	private long sceneryId;

	public GetSceneryHomeModel(RequestHandler toUIHandler) {
		super(toUIHandler, GetSceneryHomeResponse.class);
	}

	public void setSceneryId(long sceneryId) {
		this.sceneryId = sceneryId;
	}

	@Override
	protected TornerexProxy onBuildProxy(String start, int length) {
		// Start and length are ignored, so each request carries only the refer data and the
		// scenery id.
		GetSceneryHomeProxy proxy = new GetSceneryHomeProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.setRefer(referData);
		proxy.setParam(sceneryId);
		return proxy;
	}

}
