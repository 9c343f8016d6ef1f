/*
 * Keeps the current user's list of mail threads and changes it as server replies arrive. refresh,
 * getMore, delete and setFollowSomebody each build a proxy tagged with a request command and pass
 * it to sendProxy. handleSrcData then applies each reply to srcData according to that command.
 * handleUIData points uiData at that same list, so the screen and the source data share one list.
 */
package com.dallarel.app.model.me;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.proxy.MyMailThreadsProxy;
import com.dallarel.app.proxy.UserRelationProxy;
import com.dallarel.data.MailThread;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;
import java.util.Iterator;

public class MyMailThreadsModel extends AbstractListModel<MailThread, MailThread> {
	/**
	 * Offset for the next page. A fresh load resets it to 0, and each page reply adds reqLength to
	 * it, whatever number of threads actually came back.
	 */
	private int startIndex = 0;

	public MyMailThreadsModel(RequestHandler toUIHandler, int reqLength) {
		super(toUIHandler, reqLength, MailThread[].class);
	}

	@Override
	public void refresh() {
		MyMailThreadsProxy p = new MyMailThreadsProxy(ReqCommand.REQ_GET_MY_MAIL_THREADS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.refresh(0, reqLength);
		sendProxy(p);
	}
	
	@Override
	public void getMore() {
		// With nothing loaded yet there is no page to follow, so a load-more becomes a first-page
		// load.
		if (srcData == null || srcData.size() == 0) {
			refresh();
			return;
		}
		if (srcData.size() > 0) {
			MyMailThreadsProxy p = new MyMailThreadsProxy(ReqCommand.REQ_MORE_MY_MAIL_THREADS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
			p.getMore(startIndex, reqLength);
			sendProxy(p);
		}
	}
	
	@Override
	public void delete(long id){
		MyMailThreadsProxy p = new MyMailThreadsProxy(ReqCommand.REQ_DEL_MY_MAIL_THREADS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.deleteMailThread(id);
		sendProxy(p);
	}
	
	
	public void setFollowSomebody(long userId){
		UserRelationProxy p = new UserRelationProxy(ReqCommand.REQ_SET_USER_FOLLOW, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.setFollowSomebody(userId, "true");
		sendProxy(p);
	}

	
	/**
	 * Sets followStatus on the first thread whose other user has this userid. Returns true only if
	 * a thread matched; with no match, nothing changes.
	 */
	public boolean chgFollowStatusByUserId(long userId, int followStatus) {
		boolean bChg = false;
		for(Iterator<MailThread> iter = this.srcData.iterator(); iter.hasNext();) {
			MailThread uf = iter.next();
			if(uf.getWithUser().userid == userId) {
				uf.getWithUser().followStatus = followStatus;
				bChg = true;
				// Re-points uiData at srcData so the screen sees the edited thread.
				this.uiData=this.srcData;
				break;
			}
		}
		return bChg;
	}

	@Override
	protected void handleSrcData(int cmd, MailThread[] datas, CallbackData callbackData) {
		long id;
		MailThread pm;
	    Iterator<MailThread> iter;
		switch (cmd) {
			// A first page drops the old threads and resets the offset. It then falls through to
			// the load-more case, so with reqLength 20 the offset ends at 20 after the first page.
			case ReqCommand.REQ_GET_MY_MAIL_THREADS:
				srcData.clear();
				startIndex = 0;
			case ReqCommand.REQ_MORE_MY_MAIL_THREADS:
				startIndex += reqLength;
				srcData.addAll(Arrays.asList(datas));
				break;
			// Removes only the first thread whose other user's userid equals the "id" value in the
			// callback.
			case ReqCommand.REQ_DEL_MY_MAIL_THREADS:
				id = Long.parseLong(callbackData.get("id"));
				iter = srcData.iterator();
				 while (iter.hasNext()){
					pm = iter.next();
					if (pm.getWithUser().userid == id){
						iter.remove();
						break;
					}
				}
				break;
			// For the matching thread, followStatus 2 becomes 3 and 0 becomes 1. Any other value
			// is left as it is.
			case ReqCommand.REQ_SET_USER_FOLLOW:
				id = Long.parseLong(callbackData.get("id"));
				iter = srcData.iterator();
				 while (iter.hasNext()){
					pm = iter.next();
					if (pm.getWithUser().userid == id){
						if (pm.getWithUser().followStatus == 2) {
							pm.getWithUser().followStatus = 3;
						}else if (pm.getWithUser().followStatus == 0) {
							pm.getWithUser().followStatus = 1;
						}
						break;
					}
				}
				break;
		}
	}

	@Override
	protected void handleUIData(int cmd, MailThread[] datas, CallbackData callbackData) {
		uiData=srcData;
	}
}
