/*
 * Loads a scenery's tours in pages, optionally filtered by tag, badge and sub type. The setters
 * only store values, and onBuildProxy reads them each time a page is built. A filter changed
 * between pages therefore takes effect on the next request. Replies are read as
 * GetSceneryToursResponse.
 */
package com.dallarel.app.model.discover;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.proxy.discover.GetSceneryToursProxy;
import com.dallarel.app.response.discover.GetSceneryToursResponse;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.StickerTag;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class GetSceneryToursModel extends AbstractPageArrayModel<Tour, GetSceneryToursResponse>{
	public static final int CMD = 20023;
	
	private long sceneryId;
	/**
	 * These defaults reach the proxy unchanged until setFilter runs: a null tag id, and -1 for
	 * badge and subType.
	 */
	private String tagId = null;
	private int badge = -1;
	private int subType = -1;

	public GetSceneryToursModel(RequestHandler toUIHandler) {
		super(toUIHandler, GetSceneryToursResponse.class);
	}

	public void setSceneryId(long sceneryId) {
		this.sceneryId = sceneryId;
	}
	
	public void setFilter(StickerTag tag, int badge, int subType){
		// A null tag removes the tag filter. Otherwise a tag with id 12 is sent as the string
		// "12".
		tagId = tag == null ? null : String.valueOf(tag.getTag_id());
		this.badge = badge;
		this.subType = subType;
	}

	@Override
	protected GetSceneryToursProxy onBuildProxy(String start, int length) {
		GetSceneryToursProxy proxy = new GetSceneryToursProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestTours(sceneryId, tagId, badge, subType, start, length);
		return proxy;
	}

}
