/*
 * Builds the "setTourPriority" request, which pairs a tour id with an integer priority and passes
 * both values through unchanged.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class EditTourPriorityProxy extends TornerexProxy {

	public EditTourPriorityProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel requestListener) {
		super(cmd, requestFlag, requestListener);
	}

	public void execute(long tourId, int priority) {
		String[] k = {"submit", "tourid", "priority"};
		Object[] v = {"setTourPriority", tourId, priority};
		putRequestPostBody(k, v);
	}
}
