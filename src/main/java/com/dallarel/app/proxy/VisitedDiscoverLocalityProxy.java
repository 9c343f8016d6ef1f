/*
 * Marks or unmarks a locality as visited through the addVisited action, identifying it by its
 * locality id.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class VisitedDiscoverLocalityProxy extends TornerexProxy {

	public VisitedDiscoverLocalityProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
		super( requestFlag,  listener, cmd);
	}

	public void execute(long localityid, boolean isVisitedLocality) {
		String[] requestKeys = new String[] { "submit", "itemtype", "itemid", "isadd" };
		// itemtype is always 40 in this proxy. isadd is 1 when isVisitedLocality is true and 0
		// otherwise.
		Object[] requestValues = new Object[] { "addVisited", 40, localityid, isVisitedLocality ? 1 : 0 };
		this.putRequestPostBody(requestKeys, requestValues);
	}

}
