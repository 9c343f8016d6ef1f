/*
 * Loads a paged list of users, either VIP or recommended depending on type. refresh sends
 * REQ_GET_USERS from offset 0, and getMore sends REQ_MORE_USERS. handleSrcData clears or appends,
 * and handleUIData exposes srcData as uiData.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.UsersProxy;
import com.dallarel.data.SimpleUser;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class UsersModel extends AbstractListModel<SimpleUser, SimpleUser> {

	public int type;// 1 requests VIP users, any other value recommended users
	
	public UsersModel(int type, ReqHandler toUIHandler, int reqLength) {
		super(toUIHandler, reqLength, SimpleUser[].class);
		this.type = type;
	}
	
	@Override
	public void refresh() {
		UsersProxy p = new UsersProxy(ReqCommand.REQ_GET_USERS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		if(type == 1) {
			p.getVip(0L, reqLength);
		} else {
			p.getRecommended(0L, reqLength);
		}
		sendProxy(p);
	}

	@Override
	public void getMore() {
		UsersProxy p = new UsersProxy(ReqCommand.REQ_MORE_USERS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		if(type == 1) {
			// The offset is the count already held, so with reqLength 20 and 40 users loaded, the
			// next request starts at 40.
			p.getMoreVip(srcData.size(), reqLength);
		} else {
			p.getMoreRecommended(srcData.size(), reqLength);
		}
		sendProxy(p);
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void handleSrcData(int cmd, SimpleUser[] datas,
			CallbackData callbackData) {
		switch (cmd) {
		case ReqCommand.REQ_GET_USERS:
			// Falls through, so a first page replaces the list while a MORE page is appended to
			// it.
			srcData.clear();
		case ReqCommand.REQ_MORE_USERS:
			srcData.addAll(Arrays.asList(datas));
			break;
		}
	}
	@Override
	protected void handleUIData(int cmd, SimpleUser[] datas,
			CallbackData callbackData) {
		uiData = srcData;
	}
}
