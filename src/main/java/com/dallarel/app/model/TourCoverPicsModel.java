/*
 * Pages the cover pictures of one tour from the server, with a fallback to covers stored locally.
 * refresh loads the first page, and getMore asks from an offset equal to the size of srcData.
 * handleSrcData clears or appends to match, and handleUIData shares srcData as uiData. When a
 * first-page request fails, handleDataOnErr builds PicString entries from the cover file names
 * that SvnUIController returns for the tour.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.TourCoverPicsProxy;
import com.dallarel.data.PicString;
import com.dallarel.storage.datacache.SvnUIController;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TourCoverPicsModel extends AbstractListModel<PicString, PicString> {
	protected long tourId;
	
	public TourCoverPicsModel(long tourId,
			RequestHandler toUIHandler, int reqLength) {
		super(toUIHandler, reqLength, PicString[].class);
		this.tourId  = tourId;
	}

	@Override
	public void refresh() {
		TourCoverPicsProxy p = new TourCoverPicsProxy(ReqCommand.REQ_GET_TOUR_COVER_PICS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.refresh(0, tourId, reqLength);
		sendProxy(p);
	}

	@Override
	public void getMore() {
		TourCoverPicsProxy p = new TourCoverPicsProxy(ReqCommand.REQ_MORE_TOUR_COVER_PICS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// The offset is the number of pictures already held. For example, after 30 pictures the
		// next page starts at 30.
		p.getMore(srcData.size(), tourId, reqLength);
		sendProxy(p);
	}

	@Override
	protected void handleSrcData(int cmd, PicString[] data, CallbackData callbackData) {
		switch(cmd) 
		{
		case ReqCommand.REQ_GET_TOUR_COVER_PICS:
			srcData.clear();
		case ReqCommand.REQ_MORE_TOUR_COVER_PICS:
			srcData.addAll(Arrays.asList(data));
			break;
		}
	}
	
	@Override
	protected int handleDataOnErr(int cmd, int errCode, String errMsg, CallbackData callbackData, AbstractProxyId proxyId) {
		// Only a failed first-page request uses the local fallback; errors on more-pages go
		// straight to the parent handler.
		if(cmd == ReqCommand.REQ_GET_TOUR_COVER_PICS ) {
			List<String> c = getTourCoversFromDB(tourId);
			List<PicString> cc = new ArrayList<PicString>();
			// Local covers replace srcData only when the list is non-empty; otherwise the error
			// goes to the parent handler.
			if(c != null && c.size() > 0) {
				for(String s : c) {
					PicString ps = new PicString();
					ps.picfile = s;
					// Each fallback entry holds only a file name, with no domain.
					ps.picdomain = null;
					cc.add(ps);
				}
			} else {
				return super.handleDataOnErr(cmd, errCode, errMsg, callbackData, proxyId);
			}
			srcData = cc;
			// Null data and null callback data are acceptable here because handleUIData only
			// copies the srcData reference.
			handleUIData(cmd, null, null);
			// Returning 0 reports the failure as handled, because the local covers are now shown.
			errCode = 0;
			return errCode;
		}
		return super.handleDataOnErr(cmd, errCode, errMsg, callbackData, proxyId);
	}

	@Override
	protected void handleUIData(int cmd, PicString[] data, CallbackData callbackData) {
		uiData = srcData;
	}
	

	private List<String> getTourCoversFromDB(long tourId) {
		return SvnUIController.getInstance().getTourCoverPicsByTourId(tourId);
	}
}
