/*
 * Keeps a paged list of plaza events for one id: refresh and update reload from offset 0, getMore
 * asks for the next page, and handleSrcData merges each reply into srcData, which handleUIData
 * then exposes as uiData. The page counter and the id from setId are read by all three request
 * methods.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetEventListProxy;
import com.dallarel.data.PlazaEvent;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class GetEventListModel extends AbstractListModel<PlazaEvent, PlazaEvent>{

	private int page;
	private int id;
	
	public GetEventListModel(RequestHandler toUIHandler) {
		super(toUIHandler, PlazaEvent[].class);
	}

	@Override
	protected void handleSrcData(int cmd, PlazaEvent[] datas,
			CallbackData callbackData) {
		switch(cmd){
		case ReqCommand.REQ_GET_EVENT_LIST:
		case ReqCommand.REQ_UPDATE_EVENT_LIST:
			// First-page replies replace the list, while REQ_MORE replies append to it.
			srcData.clear();
			srcData.addAll(Arrays.asList(datas));
			break;
		case ReqCommand.REQ_MORE_EVENT_LIST:
			srcData.addAll(Arrays.asList(datas));
			break;
		}
	}

	@Override
	protected void handleUIData(int cmd, PlazaEvent[] datas,
			CallbackData callbackData) {
		// uiData becomes the same list object as srcData, not a copy.
		uiData = srcData;
	}

	@Override
	public void refresh() {
		page = 0;
		GetEventListProxy prx = new GetEventListProxy(ReqCommand.REQ_GET_EVENT_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		prx.requestEventList(0L, reqLength, id);
		sendProxy(prx);
	}

	@Override
	public void update() {
		page = 0;
		GetEventListProxy prx = new GetEventListProxy(ReqCommand.REQ_UPDATE_EVENT_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		prx.requestEventList(0L, reqLength, id);
		sendProxy(prx);		
	}

	@Override
	public void getMore() {
		// With no data yet there is no page to follow, so a full refresh is sent instead.
		if(srcData == null || srcData.size() == 0){
			refresh();
			return;
		}
		page++;
		
		GetEventListProxy prx = new GetEventListProxy(ReqCommand.REQ_MORE_EVENT_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// Offset is page times reqLength: with reqLength 20, the second getMore after a refresh
		// asks for offset 40.
		prx.requestEventList(page * reqLength, reqLength, id);
		sendProxy(prx);		
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
