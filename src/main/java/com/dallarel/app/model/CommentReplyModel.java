/*
 * Keeps a paged list of replies for one item id and applies the result of each request to it.
 * refresh and update fetch the first page, getMore appends the page after the last loaded reply,
 * and delete removes one reply once the server answers. The command number chosen when a proxy is
 * built decides which branch of handleSrcData runs on the reply. handleUIData makes uiData the
 * same list object as srcData, so the two always change together.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.CommentReplyProxy;
import com.dallarel.app.proxy.CommentsProxy;
import com.dallarel.app.proxy.ReportAbuseCommentProxy;
import com.dallarel.data.Comment;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;
import java.util.Iterator;

/**
 * 评论回复列表MODEL
 */
public class CommentReplyModel extends AbstractListModel<Comment, Comment>{
    /**
     * The item whose replies are listed; it is fixed for the model's lifetime and sent with every
     * page request.
     */
    private long itemId;

    public CommentReplyModel(long itemId,ReqHandler toUIHandler, int reqLength) {
        super(toUIHandler, reqLength, Comment[].class);
        this.itemId = itemId;
    }
    @Override
    protected void handleSrcData(int cmd, Comment[] datas, CallbackData callbackData) {
        final long id;
        switch(cmd)
        {
            // Both commands clear the list and then fall through to the append below. A first-page
            // reply therefore replaces the list, while a more-page reply only extends it.
            case ReqCommand.REQ_GET_COMMENTS_REPLY:
            case ReqCommand.REQ_UPDATE_COMMENTS_REPLY:
                srcData.clear();
            case ReqCommand.REQ_MORE_COMMENTS_REPLY:
                srcData.addAll(Arrays.asList(datas));
                break;
            case ReqCommand.REQ_DELETE_COMMENTS:
                // The id comes from the callback data attached in delete, not from the reply body,
                // and is 0 if missing.
                id = callbackData.get("id", 0L);
                for (Iterator<Comment> iter = this.srcData.iterator(); iter.hasNext(); ) {
                    Comment ct = iter.next();
                    if (ct.cmtid == id) {
                        iter.remove();
                        // Only the first reply with a matching cmtid is removed. Returning right
                        // after iter.remove keeps the iterator from being used again.
                        return;
                    }
                }
                break;
            default:
        }
    }

    @Override
    protected void handleUIData(int cmd, Comment[] datas, CallbackData callbackData) {
        uiData = srcData;
    }

    @Override
    public void refresh() {
        CommentReplyProxy proxy = new CommentReplyProxy(ReqCommand.REQ_GET_COMMENTS_REPLY,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        // refresh and update send the same parameters and differ only in command; both lead to a
        // cleared list.
        proxy.refresh(0, itemId, 1, this.reqLength);
        this.sendProxy(proxy);
    }

    @Override
    public void update() {
        CommentReplyProxy proxy = new CommentReplyProxy(ReqCommand.REQ_UPDATE_COMMENTS_REPLY,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.refresh(0, itemId, 1, this.reqLength);
        this.sendProxy(proxy);
    }

    @Override
    public void getMore() {
        if (srcData == null || srcData.size() == 0)
            this.refresh();
        else {
            CommentReplyProxy proxy = new CommentReplyProxy(ReqCommand.REQ_MORE_COMMENTS_REPLY,
                    AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
            // The paging cursor is the cmtid of the last loaded reply: with replies 9, 7, 4
            // loaded, the next request carries 4. An empty list falls back to refresh because
            // there is no cursor.
            proxy.getMore(srcData.get(srcData.size() - 1).cmtid, itemId,this.reqLength);
            this.sendProxy(proxy);
        }

    }

    @Override
    public void delete(long id) {
        CommentsProxy p = new CommentsProxy(ReqCommand.REQ_DELETE_COMMENTS,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.deleteCmt(id);
        // The deleted id travels in the callback data so the reply handler knows which entry to
        // drop.
        p.setCallbackData(new String[] {"id"}, new Object[] {id});
        this.sendProxy(p);
    }

    public void reportAbuse(long id, boolean owner) {
        ReportAbuseCommentProxy proxy = new ReportAbuseCommentProxy(ReqCommand.REQ_ABUSE_COMMENT, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.reportCmt(id);
        // handleSrcData has no case for REQ_ABUSE_COMMENT, so the list is left as it is after a
        // report.
        proxy.setCallbackData(new String[]{"id", "owner"}, new Object[]{id, owner});
        sendProxy(proxy);
    }

}
