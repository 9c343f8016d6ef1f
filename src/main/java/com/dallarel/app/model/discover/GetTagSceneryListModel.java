/*
 * Loads the scenery items tied to a tag using the item-array base class. That base passes
 * onBuildProxy an int start instead of a string cursor. The tag id and range go to the proxy, and
 * replies are parsed as GetTagSceneryListResponse.
 */
package com.dallarel.app.model.discover;

import com.dallarel.app.model.AbstractItemArrayModel;
import com.dallarel.app.proxy.GetTagSceneryListProxy;
import com.dallarel.app.response.GetTagSceneryListResponse;
import com.dallarel.data.wantgo.SceneryItem;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class GetTagSceneryListModel extends AbstractItemArrayModel<SceneryItem, GetTagSceneryListResponse>{
	public static final int CMD = 42105;
	
	/**
	 * Read on each page build; it stays 0 if setTagId was never called.
	 */
	private long tagId;

	public GetTagSceneryListModel(RequestHandler toUIHandler) {
		super(toUIHandler, GetTagSceneryListResponse.class);
	}

	public void setTagId(long tagId) {
		this.tagId = tagId;
	}

	@Override
	protected GetTagSceneryListProxy onBuildProxy(int start, int length) {
		GetTagSceneryListProxy proxy = new GetTagSceneryListProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestList(tagId, start, length);
		return proxy;
	}

}
