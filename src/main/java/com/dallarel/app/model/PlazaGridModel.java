package com.dallarel.app.model;

import com.dallarel.app.proxy.GetPlazaGridProxy;
import com.dallarel.data.PlazaGrid;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class PlazaGridModel extends
		AbstractListModel<PlazaGrid, PlazaGrid> {
	private static final String OFFLINE_KEY = "plaza_grid";
	/**
	 * All three requests ask for 18 items, whatever reqLength is.
	 */
	private int reqLengthForGrid = 18;
	public PlazaGridModel(ReqHandler toUIHandler) {
		super(toUIHandler, PlazaGrid[].class, OFFLINE_KEY);
	}

	@Override
	public boolean isCanOperateOfflineData(int cmd){
		// Only the refresh (10005) and update (10007) results count as usable offline; 10006 does
		// not.
		return cmd == 10005 || cmd == 10007;
	}

	@Override
	protected void handleSrcData(int cmd, PlazaGrid[] datas, CallbackData n) {
		
		switch(cmd) {
			// 10005 and 10007 clear the list and fall through to append; 10006 only appends.
			case 10005:
			case 10007:
				srcData.clear();
			case 10006:
				srcData.addAll(Arrays.asList(datas));
				break;
		}
	}

	@Override
	protected void handleUIData(int cmd, PlazaGrid[] datas, CallbackData n) {
		uiData = srcData;
	}
	
	@Override
	public void refresh() {
		GetPlazaGridProxy proxy = new GetPlazaGridProxy(10005, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.request(reqLengthForGrid);
		sendProxy(proxy);
	}

	@Override
	public void getMore() {
		// No offset is sent, so the request is the same as refresh except for its cmd, which makes
		// the result append instead of replace.
		GetPlazaGridProxy proxy = new GetPlazaGridProxy(10006, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.request(reqLengthForGrid);
		sendProxy(proxy);
	}
	
	@Override
	public void update() {
		GetPlazaGridProxy proxy = new GetPlazaGridProxy(10007, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.request(reqLengthForGrid);
		sendProxy(proxy);
	}

}
