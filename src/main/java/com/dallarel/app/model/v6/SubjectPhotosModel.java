/*
 * Paged model of photo records for one subject, command 49007, fetched through a
 * SubjectPhotosProxy using GET.
 */
package com.dallarel.app.model.v6;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.proxy.v6.SubjectPhotosProxy;
import com.dallarel.app.response.v6.PhotoPageResponse;
import com.dallarel.data.feed.Record;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class SubjectPhotosModel extends AbstractPageArrayModel<Record, PhotoPageResponse>{
	private long subjectId;
	public static final int CMD = 49007;
	
	public SubjectPhotosModel(RequestHandler toUIHandler) {
		super(toUIHandler, PhotoPageResponse.class);
	}
	
	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}
	
	/**
	 * The subject id, page cursor and length all go to the proxy, so setSubjectId must come first;
	 * otherwise 0 is sent.
	 */
	@Override protected SubjectPhotosProxy onBuildProxy(String nextUrl, int length) {
		SubjectPhotosProxy proxy = new SubjectPhotosProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.request(subjectId, nextUrl, length);
		return proxy;
	}
}
