/*
 * Loads the user's own comments page by page through MyCommentsProxy into srcData, which
 * handleUIData then exposes as uiData. refresh and update both ask for the first page, getMore
 * asks for the page after the last loaded comment, and handleSrcData replaces or extends the list
 * depending on the command.
 */
package com.dallarel.app.model.me;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.proxy.MyCommentsProxy;
import com.dallarel.data.MyCmtList;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class MyCommentsModel extends AbstractListModel<MyCmtList, MyCmtList> {

	public MyCommentsModel(ReqHandler toUIHandler, int reqLength) {
		super(toUIHandler, reqLength, MyCmtList[].class);
	}

	@Override
	public void refresh() {
		MyCommentsProxy proxy = new MyCommentsProxy(ReqCommand.REQ_GET_MY_COMMENTS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.refresh(0l, reqLength, 1);
		sendProxy(proxy);
	}

	@Override
	public void update() {
		// Sends the same first-page request as refresh, so an update also replaces the whole list.
		MyCommentsProxy proxy = new MyCommentsProxy(ReqCommand.REQ_GET_MY_COMMENTS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.refresh(0l, reqLength, 1);
		sendProxy(proxy);
	}

	@Override
	public void getMore() {
		// With nothing loaded there is no last comment id to page from, so a full refresh is done
		// instead.
		if (srcData == null || srcData.size() == 0) {
			refresh();
			return;
		}
		MyCommentsProxy proxy = new MyCommentsProxy(ReqCommand.REQ_MORE_MY_COMMENTS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// The cmtid of the last loaded comment serves as the paging cursor.
		proxy.getMore(srcData.get(srcData.size()-1).cmt.cmtid, reqLength);
		sendProxy(proxy);
	}

	@Override
	protected void handleSrcData(int cmd, MyCmtList[] datas, CallbackData callbackData) {
		switch (cmd) {
		case ReqCommand.REQ_GET_MY_COMMENTS:
			// Falls through into the append, so a first-page result replaces the list while a more
			// result extends it.
			srcData.clear();
		case ReqCommand.REQ_MORE_MY_COMMENTS:
			srcData.addAll(Arrays.asList(datas));
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleUIData(int cmd, MyCmtList[] datas,	CallbackData callbackData) {
		uiData = srcData;
	}
}
