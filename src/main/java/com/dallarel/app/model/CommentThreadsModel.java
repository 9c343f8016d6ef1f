/*
 * Keeps the paged comment threads of one item, identified by item type and id, and applies server
 * replies to that list. refresh and update request the first page, and getMore pages on from the
 * last thread's cmtid. delete removes a thread once the reply comes back, using the id carried in
 * callback data. handleSrcData switches on the command chosen when the proxy was built, and
 * handleUIData shares srcData as uiData.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.CommentThreadsProxy;
import com.dallarel.app.proxy.CommentsProxy;
import com.dallarel.data.CommentThread;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;
import java.util.Iterator;

public class CommentThreadsModel extends AbstractListModel<CommentThread, CommentThread> {

    /**
     * Public, so callers can change the target; new values take effect on the next request.
     */
    public long itemId;
    public int itemType;

    public CommentThreadsModel(int itemType, long itemId, ReqHandler toUIHandler, int reqLength) {
        super(toUIHandler, reqLength, CommentThread[].class);
        this.itemType = itemType;
        this.itemId = itemId;
    }

    @Override
    public void refresh() {
        CommentThreadsProxy proxy = new CommentThreadsProxy(ReqCommand.REQ_GET_COMMENTS_THREAD,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.refresh(0, itemType, itemId, 1, this.reqLength);
        this.sendProxy(proxy);
    }

    @Override
    public void update() {
        CommentThreadsProxy proxy = new CommentThreadsProxy(ReqCommand.REQ_UPDATE_COMMENTS_THREAD,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.refresh(0, itemType, itemId, 1, this.reqLength);
        // Unlike refresh, this method and the later requests use the sendProxy overload with
        // false.
        this.sendProxy(proxy, false);
    }

    @Override
    public void getMore() {
        // With nothing loaded there is no last cmtid to page from, so a first page is fetched
        // instead.
        if (srcData == null || srcData.size() == 0)
            this.refresh();
        else {
            CommentThreadsProxy proxy = new CommentThreadsProxy(ReqCommand.REQ_MORE_COMMENTS_THREAD,
                    AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
            proxy.getMore(srcData.get(srcData.size() - 1).getCmtid(), itemType, itemId, this.reqLength);
            this.sendProxy(proxy, false);
        }
    }

    @Override
    public void delete(long id) {
        CommentsProxy p = new CommentsProxy(ReqCommand.REQ_DELETE_THREAD,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.deleteCmt(id);
        p.setCallbackData(new String[] {"id"}, new Object[] {id});
        this.sendProxy(p, false);
    }

    @Override
    protected void handleSrcData(int cmd, CommentThread[] datas, CallbackData callbackData) {
        final long id;
        switch(cmd)
        {
            case ReqCommand.REQ_GET_COMMENTS_THREAD:
            // A first-page or update reply clears the list and falls through, so it ends up
            // holding exactly the new page; a more reply only appends.
            case ReqCommand.REQ_UPDATE_COMMENTS_THREAD:
                srcData.clear();
            case ReqCommand.REQ_MORE_COMMENTS_THREAD:
                srcData.addAll(Arrays.asList(datas));
                break;
            case ReqCommand.REQ_DELETE_THREAD:
                // The target id is read back from the callback data set in delete, defaulting to
                // 0.
                id = callbackData.get("id", 0L);
                for (Iterator<CommentThread> iter = this.srcData.iterator(); iter.hasNext(); ) {
                    CommentThread ct = iter.next();
                    if (ct.getCmtid() == id) {
                        iter.remove();
                        // The loop stops at the first match, so any later thread with the same
                        // cmtid stays in the list.
                        return;
                    }
                }
                break;
        }
    }

    @Override
    protected void handleUIData(int cmd, CommentThread[] datas, CallbackData callbackData) {
        uiData = srcData;
    }
}
