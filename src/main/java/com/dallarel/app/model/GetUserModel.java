/*
 * Pages a list of users of a fixed type, passing the stored lat and lng to every proxy. refresh
 * and getMore both send REQ_GET_USER_LIST and use offset paging. Each sets the appending flag just
 * before sending, and handleSrcData reads it to decide whether to replace or extend srcData.
 * uiData refers to the same list as srcData.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetUserProxy;
import com.dallarel.data.UserListWrapper;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class GetUserModel extends AbstractListModel<UserListWrapper,UserListWrapper>{
	private double lat;
	private double lng;
	private int type;
	/**
	 * Written by each request and read when its reply arrives, so it always reflects the most
	 * recent request.
	 */
	private boolean appending;
	public GetUserModel(RequestHandler toUIHandler, int type) {
		super(toUIHandler,UserListWrapper[].class);
		// Both stay 0.0 until setLat and setLng are called; each proxy captures the values current
		// when it is built.
		lat = 0.0;
		lng = 0.0;
		this.type=type;
	}
	public GetUserModel(RequestHandler toUIHandler, int type, int reqLength) {
		super(toUIHandler,reqLength, UserListWrapper[].class);
		lat = 0.0;
		lng = 0.0;
		this.type=type;
	}


	@Override
	protected void handleSrcData(int cmd, UserListWrapper[] datas,
			CallbackData callbackData) {
		switch (cmd) {
		// Both refresh and getMore use cmd 320; a refresh reply replaces the list and a getMore
		// reply is appended.
		case ReqCommand.REQ_GET_USER_LIST:

			if (!appending) {
				srcData.clear();
			}
			srcData.addAll(Arrays.asList(datas));
			break;
		}
	}

	@Override
	protected void handleUIData(int cmd, UserListWrapper[] datas,
			CallbackData callbackData) {
		uiData = srcData;

	}

	@Override
	public void refresh() {
		GetUserProxy p = new GetUserProxy(ReqCommand.REQ_GET_USER_LIST,AbstractProxy.REQUEST_METHOD.APACHE_GET,this,lat,lng);
		appending = false;
		// Offset 0 asks for the first page.
		p.refresh(type, 0L, reqLength);
		sendProxy(p);
	}

	@Override
	public void getMore() {
		GetUserProxy p = new GetUserProxy(ReqCommand.REQ_GET_USER_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this, lat, lng);
		// The offset is the current count. With 20 loaded the request starts at 20, and the reply
		// is appended after those 20.
		appending = true;
		p.refresh(type, srcData.size(), reqLength);
		sendProxy(p);
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}



}
