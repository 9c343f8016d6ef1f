/*
 * Paged model for the subjects of one locality, command 49014, built on SubjectListProxy like
 * HistorySubjectsModel but with a locality id added to the request.
 */
package com.dallarel.app.model.v6;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.proxy.v6.SubjectListProxy;
import com.dallarel.app.response.v6.DisplayDataPageResponse;
import com.dallarel.data.display.DisplayData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class LocalitySubjectModel extends AbstractPageArrayModel<DisplayData, DisplayDataPageResponse>{
	public static final int CMD = 49014;
	 
	/**
	 * 0 until setLocId is called; set it before the first page, since onBuildProxy reads it on
	 * each build.
	 */
	private long locId;
	
	public LocalitySubjectModel(RequestHandler toUIHandler) {
		super(toUIHandler, DisplayDataPageResponse.class);
	}
	 
	public void setLocId(long locId) {
		this.locId = locId;
	}
	
	/**
	 * Passes locId, start and length to requestLocalitySubjects.
	 */
	@Override protected TornerexProxy onBuildProxy(String start, int length) {
		SubjectListProxy proxy = new SubjectListProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestLocalitySubjects(locId, start, length);
		return proxy;
	}

}
