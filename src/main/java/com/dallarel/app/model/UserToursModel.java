/*
 * Loads one user's tours page by page into srcData. refresh restarts at offset zero, and getMore
 * asks for the page after the last one received. The list handed to the UI is srcData itself.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.UserToursProxy;
import com.dallarel.data.feed.Tour;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class UserToursModel extends AbstractListModel<Tour, Tour> {

	public long userId;
	// 当前request的起始index值
	int start = 0;
	
	public UserToursModel(long userId, ReqHandler toUIHandler, int reqLength) {
		super(toUIHandler, reqLength, Tour[].class);
		this.userId = userId;
	}

	@Override
	public void refresh() {
		start = 0;
		UserToursProxy p = new UserToursProxy(ReqCommand.REQ_GET_USER_TOURS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.refresh(userId, start, reqLength, 1);
		sendProxy(p);
	}
	
	@Override
	public void getMore() {
		// With nothing loaded yet, a more-request falls back to a full refresh.
		if (srcData == null || srcData.size() == 0) {
			refresh();
		} else {
			// The offset advances by one page once that page arrives. With reqLength 20, the calls after refresh request
			// start 20, then 40.
			UserToursProxy p = new UserToursProxy(ReqCommand.REQ_MORE_USER_TOURS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
			p.getMore(userId, start + reqLength, reqLength);
			sendProxy(p);
		}
	}

	@Override
	protected void handleSrcData(int cmd, Tour[] datas, CallbackData callbackData) {
		switch (cmd) {
			case ReqCommand.REQ_GET_USER_TOURS:
				// Fall-through: a refresh reply clears the list and then shares the append below
				// with more-replies, so it replaces the list.
				srcData.clear();
			case ReqCommand.REQ_MORE_USER_TOURS:
				srcData.addAll(Arrays.asList(datas));
				if (cmd == ReqCommand.REQ_MORE_USER_TOURS) {
					start += reqLength;
				}
				break;
		}
	}
	
	@Override
	protected void handleUIData(int cmd, Tour[] datas, CallbackData callbackData) {
		// Assigns the same list object, so later changes to srcData show in uiData without another
		// assignment.
		uiData = srcData;
	}
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

}
