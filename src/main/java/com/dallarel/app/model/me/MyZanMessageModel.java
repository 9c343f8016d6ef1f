/*
 * Holds the user's like messages in srcData. refresh and update both fetch the first page from "0"
 * and replace the list. getMore appends a further page, or falls back to refresh when nothing is
 * loaded. deleteMessage sends the message id as callback data, and the delete reply uses that id
 * to drop the message locally.
 */
package com.dallarel.app.model.me;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractCommonListModel;
import com.dallarel.app.proxy.DeleteMessageProxy;
import com.dallarel.app.proxy.MyZanMessagesProxy;
import com.dallarel.app.response.GetUserMessageResponse;
import com.dallarel.data.message.Message;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

/**
 * 赞消息
 *
 */
public class MyZanMessageModel extends AbstractCommonListModel<Message, Message, GetUserMessageResponse> {

	
	public MyZanMessageModel(ReqHandler toUIHandler) {
		// Default page size of 20 messages per request.
		this(toUIHandler, 20);
	}
	
	public MyZanMessageModel(ReqHandler toUIHandler, int reqLength) {
		super(toUIHandler, reqLength, GetUserMessageResponse.class);
	}
	
	@Override
	public void refresh() {
		MyZanMessagesProxy p = new MyZanMessagesProxy(ReqCommand.REQ_GET_ACTION_USERMSG_GET_ZAN,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.refresh("0", reqLength);
		sendProxy(p);
	}
	
	@Override
	public void update() {
		MyZanMessagesProxy p = new MyZanMessagesProxy(ReqCommand.REQ_GET_ACTION_USERMSG_UPDATE_ZAN,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.refresh("0", reqLength);
		sendProxy(p);
	}

	@Override
	public void getMore() {
		if(srcData == null || srcData.size() == 0) {
			refresh();
		} else {
			MyZanMessagesProxy p = new MyZanMessagesProxy(ReqCommand.REQ_GET_ACTION_USERMSG_MORE_ZAN,
					AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
			p.getMore(start, reqLength);
			sendProxy(p);
		}
	}

	@Override
	protected void handleSrcData(int cmd, Message[] data,
			CallbackData callbackData) {
		switch(cmd) {
		case ReqCommand.REQ_GET_ACTION_USERMSG_GET_ZAN:
		case ReqCommand.REQ_GET_ACTION_USERMSG_UPDATE_ZAN:
			// Fall-through: get and update replies clear the list first, then append in the same
			// way as more-replies.
			srcData.clear();
		case ReqCommand.REQ_GET_ACTION_USERMSG_MORE_ZAN:
			srcData.addAll(Arrays.asList(data));
			break;
		case ReqCommand.REQ_DELETE_MESSAGE:
			//删除消息
			deleteLocalMessage(callbackData.get("messageId", 0));
			break;
		}
	}
	
	/**
	 * 从本地删除messageId消息，ui就没有这条通知
	 * @param messageId
	 */
	protected void deleteLocalMessage(long messageId) {
		for(Message data : srcData) {
			// Removes only the first match. Breaking right after remove keeps the for-each loop
			// from going on over the changed list.
			if(data.id == messageId) {
				srcData.remove(data);
				break;
			}
		}
	}
	
	public void deleteMessage(long msgId) {
		DeleteMessageProxy p = new DeleteMessageProxy(ReqCommand.REQ_DELETE_MESSAGE, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.execute(msgId);
		// Local removal waits for the delete reply, which carries this id back to handleSrcData.
		p.setCallbackData(new String[] {"messageId"}, new Object[] {msgId});
		sendProxy(p);
	}
}
