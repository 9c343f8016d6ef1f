/*
 * Loads the plaza grid of pictures: the constructor fixes 18 items per request and an offline key,
 * onBuildProxy turns each request into a GetPlazaPicsProxy, and offline data is used only while
 * nothing is loaded.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetPlazaPicsProxy;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.response.GetPlazaPicsResponse;
import com.dallarel.data.PlazaGrid;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

/**
 * 同城页
 *
 */
public class GetPlazaPicsModel extends AbstractItemArrayModel<PlazaGrid, GetPlazaPicsResponse> {

	public final static int CMD = 10005;
	public final static int DEF_REQUEST_LENGTH = 18;
	private static final String OFFLINE_KEY = "plaza_grid";

	public GetPlazaPicsModel(RequestHandler toUIHandler) {
		super(toUIHandler, GetPlazaPicsResponse.class);
		setReqLength(DEF_REQUEST_LENGTH);
		setOfflineKey(OFFLINE_KEY);
	}

	/**
	 * 只有在本地数据为空的情况下，才操作离线数据
	 */
	@Override
	public boolean isCanOperateOfflineData(int cmd) {
		// getData().size() is checked first, so the superclass check runs only when the list is
		// empty.
		return getData().size() == 0 &&  super.isCanOperateOfflineData(cmd);
	}

	@Override
	protected TornerexProxy onBuildProxy(int start, int length) {
		GetPlazaPicsProxy prx = new GetPlazaPicsProxy(ReqCommand.REQ_UPDATE_PLAZA_GRID, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// Only the length goes into the request; the start argument is not sent.
		prx.request(length);
		return prx;
	}
}
