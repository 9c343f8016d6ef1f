/*
 * Loads the tours tied to a tag with the item-array base class. onBuildProxy gets an int start and
 * a length and forwards them with the tag id. Replies are read as GetTagTourListResponse.
 */
package com.dallarel.app.model.discover;

import com.dallarel.app.model.AbstractItemArrayModel;
import com.dallarel.app.proxy.GetTagTourListProxy;
import com.dallarel.app.response.GetTagTourListResponse;
import com.dallarel.data.feed.Tour;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class GetTagTourListModel extends AbstractItemArrayModel<Tour, GetTagTourListResponse>{
	public static final int CMD = 42100;
	
	/**
	 * Read on each page build; if it was never set, 0 is sent.
	 */
	private long tagId;

	public GetTagTourListModel(RequestHandler toUIHandler) {
		super(toUIHandler, GetTagTourListResponse.class);
	}

	public void setTagId(long tagId) {
		this.tagId = tagId;
	}

	@Override
	protected GetTagTourListProxy onBuildProxy(int start, int length) {
		GetTagTourListProxy proxy = new GetTagTourListProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestList(tagId, start, length);
		return proxy;
	}

}
