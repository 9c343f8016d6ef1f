/*
 * Loads plaza grid entries in batches of 18. refresh, update and getMore send the same request
 * size, each under its own command. handleSrcData clears the list for the first two commands and
 * appends for the more command, and uiData shares srcData. The offline key goes to the base
 * constructor, and only the refresh and update commands may use offline data.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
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
	 * Batch size sent with every request, in place of the inherited reqLength.
	 */
	private int reqLengthForGrid = 18;
	public PlazaGridModel(ReqHandler toUIHandler) {
		super(toUIHandler, PlazaGrid[].class, OFFLINE_KEY);
	}

	@Override
	public boolean isCanOperateOfflineData(int cmd){
		return cmd == ReqCommand.REQ_GET_PLAZA_GRID || cmd == ReqCommand.REQ_UPDATE_PLAZA_GRID;
	}

	@Override
	protected void handleSrcData(int cmd, PlazaGrid[] datas, CallbackData n) {
		
		switch(cmd) {
			case ReqCommand.REQ_GET_PLAZA_GRID:
			case ReqCommand.REQ_UPDATE_PLAZA_GRID:
				// Falls through, so the new batch is appended after clearing.
				srcData.clear();
			case ReqCommand.REQ_MORE_PLAZA_GRID:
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
		GetPlazaGridProxy proxy = new GetPlazaGridProxy(ReqCommand.REQ_GET_PLAZA_GRID, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.request(reqLengthForGrid);
		sendProxy(proxy);
	}

	@Override
	public void getMore() {
		// The request carries only the batch size, with no offset or last id, and the reply is
		// appended to what is already held.
		GetPlazaGridProxy proxy = new GetPlazaGridProxy(ReqCommand.REQ_MORE_PLAZA_GRID, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.request(reqLengthForGrid);
		sendProxy(proxy);
	}
	
	@Override
	public void update() {
		GetPlazaGridProxy proxy = new GetPlazaGridProxy(ReqCommand.REQ_UPDATE_PLAZA_GRID, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.request(reqLengthForGrid);
		sendProxy(proxy);
	}

}
