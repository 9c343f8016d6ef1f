package com.dallarel.app.proxy.discover;

import com.dallarel.app.proxy.TornerexProxy;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetLocalityToursProxy extends TornerexProxy {

	public GetLocalityToursProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(requestFlag, listener, cmd);
	}

	/**
	 * 获取目的地游记列表
	 * @param localityId 目的地id
	 * @param tagId 标签id 0为全部
	 * @param badge 
	 * @param subType     0：原创精选+被推荐的； 1：仅原创精选；2：仅被推荐的
	 * @param start
	 * @param length
	 */
	public void requestTours(long localityId, String tagId, int badge, int subType, String start, int length) {
		String[] keys = { "submit", "locid", "tags", "badge", "subtype", "startId", "length" };
		// tagId is sent under the plural key "tags", with "0" meaning all tags; subType 0 mixes
		// both kinds, while 1 and 2 pick one.
		Object[] params = { "getLocalityTours", localityId, tagId, badge, subType, start, length};
		
		putRequestPostBody(keys, params);
	}
}
