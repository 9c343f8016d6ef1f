/*
 * Paged model of tours for one subject, command 49006, requested through a SubjectToursProxy using
 * GET with the subject id and the paging values.
 */
package com.dallarel.app.model.v6;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.proxy.v6.SubjectToursProxy;
import com.dallarel.app.response.v6.TourPageResponse;
import com.dallarel.data.feed.Tour;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class SubjectToursModel extends AbstractPageArrayModel<Tour, TourPageResponse> {
	public static final int CMD = 49006;
	
	/**
	 * A primitive long, so it stays 0 until setSubjectId runs.
	 */
	private long subjectId;
	
	public SubjectToursModel(RequestHandler toUIHandler) {
		super(toUIHandler, TourPageResponse.class);
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	/**
	 * subjectId is read each time a proxy is built, so a new id takes effect from the next page
	 * built.
	 */
	@Override protected SubjectToursProxy onBuildProxy(String nextUrl, int length) {
		SubjectToursProxy proxy = new SubjectToursProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.request(subjectId, nextUrl, length);
		return proxy;
	}
	
}
