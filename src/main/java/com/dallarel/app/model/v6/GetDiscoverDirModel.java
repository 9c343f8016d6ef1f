/*
 * Paged model listing discover directory entries under the parent id pid, sent as command 49008
 * through a GetDiscoverDirProxy using GET.
 */
package com.dallarel.app.model.v6;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.proxy.v6.GetDiscoverDirProxy;
import com.dallarel.app.response.v6.DisplayDataPageResponse;
import com.dallarel.data.display.DisplayData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class GetDiscoverDirModel extends AbstractPageArrayModel<DisplayData, DisplayDataPageResponse>{
	public static final int CMD = 49008;
	 
	/**
	 * Defaults to 0 if setPid is never called, and that 0 is what gets sent.
	 */
	private long pid;
	
	public GetDiscoverDirModel(RequestHandler toUIHandler) {
		super(toUIHandler, DisplayDataPageResponse.class);
	}
	 
	public void setPid(long pid) {
		this.pid = pid;
	}
	
	/**
	 * pid, start and length all go into the request, so pid must be set before the first page is
	 * built.
	 */
	@Override protected GetDiscoverDirProxy onBuildProxy(String start, int length) {
		GetDiscoverDirProxy proxy = new GetDiscoverDirProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.request(pid, start, length);
		return proxy;
	}
}
