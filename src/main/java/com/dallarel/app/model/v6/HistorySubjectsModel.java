/*
 * Paged model for history subjects, command 49009; each page builds a SubjectListProxy using GET
 * and asks it for history subjects from start with the given length.
 */
package com.dallarel.app.model.v6;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.proxy.v6.SubjectListProxy;
import com.dallarel.app.response.v6.DisplayDataPageResponse;
import com.dallarel.data.display.DisplayData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class HistorySubjectsModel extends AbstractPageArrayModel<DisplayData, DisplayDataPageResponse> {
	public static final int CMD = 49009;
	
	public HistorySubjectsModel(RequestHandler toUIHandler) {
		super(toUIHandler, DisplayDataPageResponse.class);
	}
	
	/**
	 * No id is needed here; only the paging values shape the request.
	 */
	@Override
	protected SubjectListProxy onBuildProxy(String start, int length) {
	    SubjectListProxy proxy = new SubjectListProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestHistorySubjects(start, length);
		return proxy;
	}
}
