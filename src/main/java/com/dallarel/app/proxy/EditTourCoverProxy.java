/*
 * Builds the "resizeTourCover" request, which sends the tour id, newId as recid, and the left,
 * top, right and bottom values unchanged.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class EditTourCoverProxy extends TornerexProxy {

	public EditTourCoverProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel requestListener) {
		super(cmd, requestFlag, requestListener);
	}

	public void edit(long tourId, long newId, int left, int top, int right,
			int bottom) {
		String[] k = {"submit", "tourid", "recid", "left", "top", "right", "bottom"};
		Object[] v = {"resizeTourCover", tourId, newId, left, top, right, bottom};
		putRequestPostBody(k, v);
	}
}
