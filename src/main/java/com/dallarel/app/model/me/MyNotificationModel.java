/*
 * Keeps the user's notification messages in srcData. refresh and update both fetch the first page
 * from "0" and replace the list, while getMore appends a further page. The model also answers team
 * invitations and deletes messages. For both of these, the request carries its arguments as
 * callback data, and handleSrcData reads them back when the reply arrives to act on the local
 * list. Replies are told apart only by their command number.
 */
package com.dallarel.app.model.me;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractCommonListModel;
import com.dallarel.app.proxy.DeleteMessageProxy;
import com.dallarel.app.proxy.MyNotificationMessagesProxy;
import com.dallarel.app.proxy.TeamProxy;
import com.dallarel.app.response.GetUserMessageResponse;
import com.dallarel.data.message.Message;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;
import java.util.Iterator;

/**
 * 消息
 *
 */
public class MyNotificationModel extends AbstractCommonListModel<Message, Message, GetUserMessageResponse> {

	
	public MyNotificationModel(ReqHandler toUIHandler) {
		// Default page size of 20 messages per request.
		this(toUIHandler, 20);
	}
	
	public MyNotificationModel(ReqHandler toUIHandler, int reqLength) {
		super(toUIHandler, reqLength, GetUserMessageResponse.class);
	}
	
	@Override
	public void refresh() {
		// Get, update and more each use their own command number, which tells handleSrcData
		// whether to replace the list or append to it.
		MyNotificationMessagesProxy p = new MyNotificationMessagesProxy(ReqCommand.REQ_GET_ACTION_USERMSG_GET_NOTIFICATION,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.refresh("0", reqLength);
		sendProxy(p);
	}
	
	@Override
	public void update() {
		MyNotificationMessagesProxy p = new MyNotificationMessagesProxy(ReqCommand.REQ_GET_ACTION_USERMSG_UPDATE_NOTIFICATION,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.refresh("0", reqLength);
		sendProxy(p);
	}

	@Override
	public void getMore() {
		if(srcData == null || srcData.size() == 0) {
			refresh();
		} else {
			MyNotificationMessagesProxy p = new MyNotificationMessagesProxy(ReqCommand.REQ_GET_ACTION_USERMSG_MORE_NOTIFICATION,
					AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
			p.getMore(start, reqLength);
			sendProxy(p);
		}
	}

	@Override
	protected void handleSrcData(int cmd, Message[] data,
			CallbackData callbackData) {
		switch(cmd) {
		case ReqCommand.REQ_GET_ACTION_USERMSG_GET_NOTIFICATION:
		case ReqCommand.REQ_GET_ACTION_USERMSG_UPDATE_NOTIFICATION:
			// Refresh and update replies clear the list and fall through to the append, so they
			// replace it; more-replies only append.
			srcData.clear();
		case ReqCommand.REQ_GET_ACTION_USERMSG_MORE_NOTIFICATION:
			srcData.addAll(Arrays.asList(data));
			break;
			
		case ReqCommand.REQ_PROCESS_INVITE_REQUEST:
			// Reads back the values that processJoinRequest stored with the request.
			int messageType = callbackData.get("messageType", 0);
			long tourId = callbackData.get("tourid", 0);
			
			long messageId = callbackData.get("messageId", 0);
			
			String operation = callbackData.get("operation");
			
			onProcessInviteRequest(messageId, messageType, tourId, operation);
			
			break;
		case ReqCommand.REQ_DELETE_MESSAGE:
			//删除消息
			deleteLocalMessage(callbackData.get("messageId", 0));
			
			break;

		}
	}
	
	/**
	 * 处理同意/拒绝加入team请求
	 * @param messageId
	 * @param messageType 消息类型
	 * @param tourId 行程id
	 * @param toJoin 是都同意加入
	 */
	public void processJoinRequest(long messageId, int messageType, long tourId, boolean toJoin) {
		String opt;
		// The text form of the choice travels only in the callback data; the request itself gets
		// the boolean.
		if(toJoin == true) {
			opt = "accept";
		} else {
			opt = "reject";
		}
		TeamProxy p = new TeamProxy(ReqCommand.REQ_PROCESS_INVITE_REQUEST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.processInviteRequest(tourId, toJoin);
		// Set before sendProxy so the values come back with the reply, under the keys
		// handleSrcData reads.
		p.setCallbackData(new String[]{"messageId", "messageType", "tourid", "operation"}, new Object[] {messageId, messageType, tourId, opt});
		sendProxy(p);
	}
	
	/**
	 * 处理加入team回应后，在ui上显示。
	 * @param messageId
	 * @param messageType
	 * @param tourId
	 * @param operation
	 */
	protected void onProcessInviteRequest(long messageId, int messageType, long tourId, String operation) {
		Iterator iter = srcData.iterator();
		while(iter.hasNext()) {
			Message message = (Message) iter.next();
			
		}
	}
	
	/**
	 * 从本地删除messageId消息，ui就没有这条通知
	 * @param messageId
	 */
	protected void deleteLocalMessage(long messageId) {
		for(Message data : srcData) {
			// Removes only the first message with this id. The break leaves the for-each loop
			// right after the removal, so the loop does not go on over the changed list.
			if(data.id == messageId) {
				srcData.remove(data);
				break;
			}
		}
	}
	
	public void deleteMessage(long msgId) {
		DeleteMessageProxy p = new DeleteMessageProxy(ReqCommand.REQ_DELETE_MESSAGE, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.execute(msgId);
		// The message leaves srcData only when the delete reply arrives and is handled in
		// handleSrcData.
		p.setCallbackData(new String[] {"messageId"}, new Object[] {msgId});
		sendProxy(p);
	}
}
