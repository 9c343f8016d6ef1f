/*
 * Keeps a paged list of trip invitation messages in srcData and lets the user delete a message or
 * accept or reject the invitation it carries. Each public method builds a proxy tagged with a
 * ReqCommand, fills its callback data and sends it. The matching reply comes back to
 * handleSrcData, which uses that command and the callback data to update the local list. Accepting
 * or rejecting does not remove the message; instead its buttons are replaced with a single status
 * button, and an accept also starts a sync of the tour list. Invitation requests can also arrive
 * through request(), which reuses the same command and callback keys so they end up on the same
 * reply path.
 */
package com.dallarel.app.model.me;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractCommonListModel;
import com.dallarel.app.model.RequestForScheme;
import com.dallarel.app.model.SchemeModelInput;
import com.dallarel.app.proxy.DeleteMessageProxy;
import com.dallarel.app.proxy.MyTripInvitationMessagesProxy;
import com.dallarel.app.proxy.TeamProxy;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.response.GetUserMessageResponse;
import com.dallarel.data.message.Message;
import com.dallarel.data.message.MsgButton;
import com.dallarel.storage.v6.TourSyncController;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

/**
 * 我收到的旅程邀请
 *
 */
public class MyTripInvitationMessageModel extends AbstractCommonListModel<Message, Message, GetUserMessageResponse>
        implements SchemeModelInput {
    private static final String TAG = MyTripInvitationMessageModel.class.getSimpleName();

    public MyTripInvitationMessageModel(RequestHandler toUIHandler) {
        // Requests 20 invitations per page when the caller gives no page length.
        this(toUIHandler, 20);
    }

    public MyTripInvitationMessageModel(RequestHandler toUIHandler, int reqLength) {
        super(toUIHandler, reqLength, GetUserMessageResponse.class);
    }

    @Override
    public void refresh() {
        MyTripInvitationMessagesProxy p = new MyTripInvitationMessagesProxy(ReqCommand.REQ_GET_ACTION_USERMSG_GET_TRIPINVITATIONS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.refresh("0", reqLength);
        sendProxy(p);
    }

    @Override
    public void update() {
        MyTripInvitationMessagesProxy p = new MyTripInvitationMessagesProxy(ReqCommand.REQ_GET_ACTION_USERMSG_UPDATE_TRIPINVITATIONS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.refresh("0", reqLength);
        sendProxy(p);
    }

    @Override
    public void getMore() {
        // An empty or null list has no position to continue from, so getMore then does a full
        // refresh from "0".
        if (srcData != null && srcData.size() != 0) {
            MyTripInvitationMessagesProxy p = new MyTripInvitationMessagesProxy(ReqCommand.REQ_GET_ACTION_USERMSG_MORE_TRIPINVITATIONS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
            p.getMore(start, reqLength);
            sendProxy(p);
        } else {
            refresh();
        }
    }

    @Override
    protected void handleSrcData(int cmd, Message[] data, CallbackData callbackData) {
        switch (cmd) {
            case ReqCommand.REQ_PROCESS_INVITE_REQUEST:
                // The keys "messageId", "tourid" and "operation" must match the ones set in
                // processJoinRequest and request(), or the message to relabel is not found.
                onProcessInviteRequest(callbackData.get("messageId", 0),
                        callbackData.get("tourid", 0), callbackData.get("operation"));
                break;

            case ReqCommand.REQ_GET_ACTION_USERMSG_GET_TRIPINVITATIONS:
            case ReqCommand.REQ_GET_ACTION_USERMSG_UPDATE_TRIPINVITATIONS:
                // Get and update replies clear the list and then fall through to the append. A
                // more reply only appends, so 20 held plus 20 more gives 40.
                srcData.clear();
            // 这里没有 break，清空后继续添加数据
            case ReqCommand.REQ_GET_ACTION_USERMSG_MORE_TRIPINVITATIONS:
                srcData.addAll(Arrays.asList(data));
                break;

            case ReqCommand.REQ_DELETE_MESSAGE:
                deleteLocalMessage(callbackData.get("messageId", 0));
                break;

            default:
                break;
        }
    }

    protected void deleteLocalMessage(long messageId) {
        for (Message m : srcData) {
            if (m.id == messageId) {
                srcData.remove(m);
                // 保证messageId不重复，找到就退出
                break;
            }
        }
    }

    /**
     * 删除消息
     * @param msgId
     */
    public void deleteMessage(long msgId) {
        DeleteMessageProxy p = new DeleteMessageProxy(ReqCommand.REQ_DELETE_MESSAGE, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.execute(msgId);
        // The message is removed locally only after the server replies, using the id stored here
        // under "messageId".
        p.setCallbackData(new String[] { "messageId" }, new Object[] { msgId });
        sendProxy(p);
    }

    /**
     * 响应消息中的邀请，接受or拒绝
     * @param messageId
     * @param messageType
     * @param tourId
     * @param isAccept
     */
    public void processJoinRequest(long messageId, int messageType, long tourId, boolean isAccept) {
        TeamProxy p = new TeamProxy(ReqCommand.REQ_PROCESS_INVITE_REQUEST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.processInviteRequest(tourId, isAccept);
        // The boolean becomes "accept" or "reject" here because onProcessInviteRequest switches on
        // exactly these strings.
        p.setCallbackData(new String[] { "messageId", "messageType", "tourid", "operation" },
                new Object[] { messageId, messageType, tourId, isAccept ? "accept" : "reject" });
        sendProxy(p);
    }

    /**
     * 接受/拒绝邀请
     * @param messageId
     * @param tourId
     * @param operation
     */
    public void processJoinRequest(String messageId, final String tourId, final String operation) {
        TeamProxy p = new TeamProxy(ReqCommand.REQ_PROCESS_INVITE_REQUEST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        // Unlike the boolean version, this one passes the caller's operation string through
        // unchanged and stores no message type.
        p.processInviteRequest(tourId, operation);
        p.setCallbackData(new String[] { "messageId", "tourid", "operation" },
                new Object[] { messageId, tourId, operation });
        sendProxy(p);
    }

    protected void onProcessInviteRequest(long messageId, long tourId, String operation) {
        // 类型消息按钮变成「已接」or「已拒」
        for (Message m : srcData) {
            if (m.id == messageId) {
                // The message keeps its place in the list, but its action buttons are replaced
                // with one status button, so the invitation can no longer be acted on from this
                // item.
                m.buttons = new MsgButton[1];
                switch (operation) {
                    case "accept":
                        m.buttons[0] = new MsgButton("invite_joined");
                        break;
                    case "reject":
                        m.buttons[0] = new MsgButton("invite_rejected");
                        break;

                    default:
                        break;
                }
            }
        }

        // Only an accept changes which tours the user belongs to, so only then is the tour list
        // synced.
        if ("accept".equals(operation) || "accept".equals(operation)) { // 加入旅程，同步旅程列表
            TourSyncController.INSTANCE.syncTourHeads();
        }
    }
    @Override
    public void request(RequestForScheme schemeRequests) {
        switch (schemeRequests.reqCommand) {
            case ReqCommand.REQ_PROCESS_INVITE_REQUEST:
                // Adds the submit entry to the caller's own key and value lists, so the same
                // RequestForScheme object grows by one pair each time it is passed in.
                schemeRequests.keyList.add("submit");
                schemeRequests.valueList.add("processInviteRequest");
                TornerexProxy p = new TeamProxy(schemeRequests.reqCommand, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
                p.putRequestPostBody(
                        schemeRequests.keyList.toArray(new String[] {}),
                        schemeRequests.valueList.toArray());
                // The full key and value lists become the callback data, so the reply reaches
                // handleSrcData under REQ_PROCESS_INVITE_REQUEST with whatever messageId, tourid
                // and operation the scheme supplied.
                p.setCallbackData(schemeRequests.keyList.toArray(new String[] {}),
                        schemeRequests.valueList.toArray());
                sendProxy(p);
                break;

            default:
                break;
        }
    }
}
