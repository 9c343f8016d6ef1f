/*
 * Lists destinations near a latitude and longitude fixed at construction. refresh asks for the
 * first reqLength entries from offset 0, and getMore asks from the current list size.
 * handleSrcData clears the list for the refresh command and appends for the more command, with
 * uiData sharing srcData.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.NearbyDestinationProxy;
import com.dallarel.data.DestinationTour;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class NearbyDestinationModel extends AbstractListModel<DestinationTour, DestinationTour> {
	protected float lat;
	protected float lng;
	
	public NearbyDestinationModel(float lat, float lng, ReqHandler toUIHandler,
			int reqLength) {
		super(toUIHandler, reqLength, DestinationTour[].class);
		this.lat = lat;
		this.lng = lng;
	}

	@Override
	public void refresh() {
		NearbyDestinationProxy p = new NearbyDestinationProxy(ReqCommand.REQ_GET_NEARBY_DEST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.refresh(0, lat, lng, reqLength);
		sendProxy(p, false);
	}

	@Override
	public void getMore() {
		NearbyDestinationProxy p = new NearbyDestinationProxy(ReqCommand.REQ_MORE_NEARBY_DEST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// The offset equals the number of items held; for example, 30 loaded items make the next
		// request start at 30. With an empty list this asks from 0, still under the more command.
		p.getMore(srcData.size(), lat, lng, reqLength);
		sendProxy(p, false);
	}

	@Override
	protected void handleSrcData(int cmd, DestinationTour[] datas,
			CallbackData callbackData) {
		switch(cmd) {
		case ReqCommand.REQ_GET_NEARBY_DEST:
			// Falls through, so the new first page is appended after clearing.
			srcData.clear();
		case ReqCommand.REQ_MORE_NEARBY_DEST:
			srcData.addAll(Arrays.asList(datas));
			break;
		}
	}

	@Override
	protected void handleUIData(int cmd, DestinationTour[] datas,
			CallbackData callbackData) {
		uiData = srcData;
	}

}
