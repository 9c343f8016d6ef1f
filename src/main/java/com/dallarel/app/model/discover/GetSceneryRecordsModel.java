/*
 * Loads a scenery's records in pages. onBuildProxy passes the scenery id with the base class's
 * string start cursor and length to the proxy. Replies are typed as GetSceneryRecordsResponse.
 */
package com.dallarel.app.model.discover;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.proxy.discover.GetSceneryRecordsProxy;
import com.dallarel.app.response.discover.GetSceneryRecordsResponse;
import com.dallarel.data.feed.Record;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class GetSceneryRecordsModel extends AbstractPageArrayModel<Record, GetSceneryRecordsResponse>{
	public static final int CMD = 20021;
	
	/**
	 * Read at page build time, so it must be set before the first request; if unset it stays 0.
	 */
	private long sceneryId;

	public GetSceneryRecordsModel(RequestHandler toUIHandler) {
		super(toUIHandler, GetSceneryRecordsResponse.class);
	}

	public void setSceneryId(long sceneryId) {
		this.sceneryId = sceneryId;
	}

	@Override
	protected GetSceneryRecordsProxy onBuildProxy(String start, int length) {
		GetSceneryRecordsProxy proxy = new GetSceneryRecordsProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestRecords(sceneryId, start, length);
		return proxy;
	}

	/**
	 * The empty body adds no handling of its own for a received page.
	 */
	@Override
	protected void handleData(int cmd, GetSceneryRecordsResponse response,
			CallbackData callbackData) {
		
	}

}
