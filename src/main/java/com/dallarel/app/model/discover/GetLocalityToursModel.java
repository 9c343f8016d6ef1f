/*
 * Loads a locality's tours in pages, optionally narrowed by a tag, a badge and a sub type.
 * setLocalityId and setFilter only store values. onBuildProxy reads them each time a page is
 * built, so a changed filter applies from the next page onward. Replies are read as
 * GetLocalityToursResponse.
 */
package com.dallarel.app.model.discover;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.proxy.discover.GetLocalityToursProxy;
import com.dallarel.app.response.discover.GetLocalityToursResponse;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.StickerTag;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class GetLocalityToursModel extends AbstractPageArrayModel<Tour, GetLocalityToursResponse>{
	public static final int CMD = 20024;
	
	private long localityId;
	/**
	 * These filter defaults are sent as they are until setFilter runs: no tag id, and -1 for both
	 * badge and subType.
	 */
	private String tagId = null;
	private int badge = -1;
	private int subType = -1;

	public GetLocalityToursModel(RequestHandler toUIHandler) {
		super(toUIHandler, GetLocalityToursResponse.class);
	}

	public void setLocalityId(long localityId) {
		this.localityId = localityId;
	}
	
	public void setFilter(StickerTag tag, int badge, int subType){
		// A null tag clears the tag filter. Otherwise the numeric tag id is sent as text, so a tag
		// whose id is 12 gives "12".
		tagId = tag == null ? null : String.valueOf(tag.getTag_id());
		this.badge = badge;
		this.subType = subType;
	}

	@Override
	protected GetLocalityToursProxy onBuildProxy(String start, int length) {
		GetLocalityToursProxy proxy = new GetLocalityToursProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestTours(localityId, tagId, badge, subType, start, length);
		return proxy;
	}

}
