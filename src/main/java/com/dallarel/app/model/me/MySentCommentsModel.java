/*
 * Keeps a paged list of the comments the user has sent, in srcData, and sends each server request
 * through a MyCommentsProxy built with this model as its handler. Every request carries a
 * ReqCommand, and handleSrcData switches on that same command when the reply arrives to decide
 * whether to replace the list, append to it or drop one entry. Fetching and deleting are both
 * asynchronous, so srcData changes only in handleSrcData, never at the moment a public method is
 * called.
 */
package com.dallarel.app.model.me;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractCommonListModel;
import com.dallarel.app.proxy.MyCommentsProxy;
import com.dallarel.app.response.GetUserMessageResponse;
import com.dallarel.data.message.Message;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

/**
 * 我发出的评论
 *
 */
public class MySentCommentsModel extends AbstractCommonListModel<Message, Message, GetUserMessageResponse> {

    public MySentCommentsModel(RequestHandler toUIHandler) {
        // Requests 20 comments per page when the caller gives no page length.
        this(toUIHandler, 20);
    }

    public MySentCommentsModel(RequestHandler toUIHandler, int reqLength) {
        super(toUIHandler, reqLength, GetUserMessageResponse.class);
    }

    @Override
    public void refresh() {
        MyCommentsProxy p = new MyCommentsProxy(ReqCommand.REQ_GET_ACTION_USERMSG_GET_SENDCMT, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        // Refresh and update both ask from offset "0" and differ only in the command sent, but
        // handleSrcData treats the two commands the same way.
        p.getSentCmt("0", reqLength);
        sendProxy(p);
    }

    @Override
    public void update() {
        MyCommentsProxy p = new MyCommentsProxy(ReqCommand.REQ_GET_ACTION_USERMSG_UPDATE_SENDCMT, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.getSentCmt("0", reqLength);
        sendProxy(p);
    }

    @Override
    public void getMore() {
        // With nothing loaded there is no position to continue from, so a null or empty list falls
        // back to refresh and starts again from "0" rather than sending the base class's start
        // value.
        if (srcData != null && srcData.size() != 0) {
            MyCommentsProxy p = new MyCommentsProxy(ReqCommand.REQ_GET_ACTION_USERMSG_MORE_SENDCMT, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
            p.getSentCmt(start, reqLength);
            sendProxy(p);
        } else {
            refresh();
        }
    }

    /**
     * 删除评论
     * @param cmtId
     */
    public void delCmt(final long cmtId) {
        MyCommentsProxy p = new MyCommentsProxy(ReqCommand.REQ_DELETE_COMMENTS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.deleteCmt(cmtId);
        // The id is stored in the callback data because the local entry is removed only when the
        // server's reply comes back, and handleSrcData reads it back under the same "cmtid" key.
        p.setCallbackData(new String[] { "cmtid" }, new Object[] { cmtId });
        sendProxy(p);
    }

    @Override
    protected void handleSrcData(int cmd, Message[] data, CallbackData callbackData) {
        switch (cmd) {
        case ReqCommand.REQ_GET_ACTION_USERMSG_GET_SENDCMT:
        case ReqCommand.REQ_GET_ACTION_USERMSG_UPDATE_SENDCMT:
            // Example: with 40 comments held, a refresh or update reply of 20 leaves 20, while a
            // more reply of 20 falls through straight to the append and leaves 60.
            srcData.clear();
            // 这里没有 break，清空后继续添加数据
        case ReqCommand.REQ_GET_ACTION_USERMSG_MORE_SENDCMT:
            srcData.addAll(Arrays.asList(data));
            break;

        case ReqCommand.REQ_DELETE_COMMENTS:
            deleteLocalCmt(callbackData.get("cmtid", 0));
            break;

        default:
            break;
        }
    }

    protected void deleteLocalCmt(long messageId) {
        for (Message m : srcData) {
            if (m.id == messageId) {
                srcData.remove(m);
                // 保证messageId不重复，找到就退出
                break;
            }
        }
    }
}
