/*
 * Keeps the current user's blacklist and removes entries from it. refresh and update both request
 * the first page and replace srcData; getMore pages from the blackid of the last loaded entry.
 * removeFromBlackList sends REQ_BLACK_USER with the userId as callback data, and the matching
 * entry is dropped when the reply arrives. removeLocalFromBlackList drops an entry without sending
 * anything. uiData refers to the same list as srcData.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetUserBlackListProxy;
import com.dallarel.data.BlackUser;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;
import java.util.Iterator;

public class GetUserBlackListModel extends AbstractListModel<BlackUser, BlackUser> {

	public GetUserBlackListModel(RequestHandler toUIHandler) {
		super(toUIHandler, BlackUser[].class);
	}

	@Override
	protected void handleSrcData(int cmd, BlackUser[] datas,
			CallbackData callbackData) {
		Iterator<BlackUser> iter;
		switch (cmd) {
		case ReqCommand.REQ_BLACK_USER:
			// Reads the id stored by removeFromBlackList, with -1 when it is absent.
			long userId= callbackData.get("userId", -1);
			iter=srcData.iterator();
			while(iter.hasNext()) {
				if (iter.next().getUser().userid == userId) {
					iter.remove();
					// Returns after the first match, so only one entry is removed.
					return;
				}
			}
			break;
		case ReqCommand.REQ_GET_USER_BLACK_LIST:
		case ReqCommand.REQ_UPDATE_USER_BLACK_LIST:
			// No break here: first-page replies clear the list and then fall into the append
			// below.
			srcData.clear();
		case ReqCommand.REQ_MORE_USER_BLACK_LIST:
			srcData.addAll(Arrays.asList(datas));
			break;
		}
	}

	@Override
	protected void handleUIData(int cmd, BlackUser[] datas,
			CallbackData callbackData) {
		uiData=srcData;
	}

	public void removeLocalFromBlackList(long userId) {
		if (srcData != null) {
			Iterator<BlackUser> iter = srcData.iterator();
			while (iter.hasNext()) {
				if (iter.next().getUser().userid == userId) {
					iter.remove();
					return;
				}
			}
		}
	}
	public void removeFromBlackList(long userId){
		GetUserBlackListProxy proxy=new GetUserBlackListProxy(ReqCommand.REQ_BLACK_USER, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.removeSomebodyFromBlackList(userId);
		proxy.setCallbackData(new String[]{"userId"}, new Object[]{userId});
		sendProxy(proxy);
	}
	@Override
	public void update() {
		GetUserBlackListProxy proxy=new GetUserBlackListProxy(ReqCommand.REQ_UPDATE_USER_BLACK_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.refresh(0L, reqLength, 1);
		sendProxy(proxy);
	}

	@Override
	public void refresh(){
		GetUserBlackListProxy proxy=new GetUserBlackListProxy(ReqCommand.REQ_GET_USER_BLACK_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.refresh(0L, reqLength, 1);
		sendProxy(proxy);
	}

	@Override
	public void getMore() {
		// With no entries, there is no last blackid to page from, so the first page is requested.
		if(srcData==null||srcData.size()==0){
			refresh();
			return;
		}
		// The cursor is the blackid of the last loaded entry; if it is 57, the proxy is sent
		// getMore(57, reqLength).
		long lastId = srcData.get(srcData.size()-1).getBlackid();
		GetUserBlackListProxy p = new GetUserBlackListProxy(ReqCommand.REQ_MORE_USER_BLACK_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.getMore(lastId, reqLength);
		sendProxy(p);
	}

}
