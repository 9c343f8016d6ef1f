/*
 * Loads a locality's records page by page. The paging base class calls onBuildProxy with a string
 * start cursor and a page length, and both go to the proxy with the locality id. Replies are typed
 * as GetLocalityRecordsResponse.
 */
package com.dallarel.app.model.discover;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.proxy.discover.GetLocalityRecordsProxy;
import com.dallarel.app.response.discover.GetLocalityRecordsResponse;
import com.dallarel.data.feed.Record;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class GetLocalityRecordsModel extends AbstractPageArrayModel<Record, GetLocalityRecordsResponse>{
	public static final int CMD = 20022;
	
	/**
	 * Read only when a page request is built, so it must be set first; if it is never set it stays
	 * 0 and 0 is sent.
	 */
	private long localityId;

	public GetLocalityRecordsModel(RequestHandler toUIHandler) {
		super(toUIHandler, GetLocalityRecordsResponse.class);
	}

	public void setLocalityId(long localityId) {
		this.localityId = localityId;
	}

	@Override
	protected GetLocalityRecordsProxy onBuildProxy(String start, int length) {
		GetLocalityRecordsProxy proxy = new GetLocalityRecordsProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestRecords(localityId, start, length);
		return proxy;
	}

	/**
	 * The empty body adds no handling of its own for a received page.
	 */
	@Override
	protected void handleData(int cmd, GetLocalityRecordsResponse response,
			CallbackData callbackData) {
		
	}

}
