package com.dallarel.app.proxy.discover;

import com.dallarel.app.proxy.TornerexProxy;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetSceneryToursProxy extends TornerexProxy {

	public GetSceneryToursProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(requestFlag, listener, cmd);
	}

	/**
	 * 获取景点游记列表
	 * @param sceneryId 景点id
	 * @param tagId 标签id 0为全部
	 * @param badge 
	 * @param subType     0：原创精选+被推荐的； 1：仅原创精选；2：仅被推荐的
	 * @param start
	 * @param length
	 */
	public void requestTours(long sceneryId, String tagId, int badge, int subType, String start, int length) {
		String[] keys = { "submit", "sceneryid", "tags", "badge", "subtype", "startId", "length" };
		// Mirrors the locality tours request apart from "sceneryid"; "tags" takes a single tag id,
		// with "0" meaning all tags.
		Object[] params = { "getSceneryTours", sceneryId, tagId, badge, subType, start, length};
		
		putRequestPostBody(keys, params);
	}
}
