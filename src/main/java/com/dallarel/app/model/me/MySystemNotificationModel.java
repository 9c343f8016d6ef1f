/*
 * Loads a paged list of system notifications and handles the actions a user can take on them:
 * deleting all messages, and accepting or rejecting tour invitations and join requests through
 * TeamProxy. Each action request carries the message id, tour id, a status word and an action type
 * as callback data. When the response arrives, handleSrcData passes these to
 * onProcessInviteRequest to update the matching notification in place. Because handleUIData makes
 * uiData the same list as srcData, those changes show without reloading.
 */
package com.dallarel.app.model.me;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.proxy.MySystemNotificationProxy;
import com.dallarel.app.proxy.TeamProxy;
import com.dallarel.data.SystemNotification;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class MySystemNotificationModel extends AbstractListModel<SystemNotification,SystemNotification> {
	
	public MySystemNotificationModel(ReqHandler toUIHandler, int reqLength) {
		super(toUIHandler, reqLength, SystemNotification[].class);
	}

	@Override
	public void refresh() {
		MySystemNotificationProxy proxy = new MySystemNotificationProxy(ReqCommand.REQ_GET_MY_SYS_NOTIFICATION, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.refresh(0, reqLength);
		sendProxy(proxy);
	}

	@Override
	public void getMore() {
		MySystemNotificationProxy proxy = new MySystemNotificationProxy(ReqCommand.REQ_MORE_MY_SYS_NOTIFICATION, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// The count already loaded is the offset, so with 20 notifications loaded the next page
		// starts at 20.
		proxy.getMore(srcData.size(), reqLength);
		sendProxy(proxy);
	}
	public void deleteSystemMessage(){
		MySystemNotificationProxy proxy = new MySystemNotificationProxy(ReqCommand.REQ_DEL_MY_SYS_NOTIFICATION, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.deleteSystemMessage();
		sendProxy(proxy);
	}
	
	/**
	 * 对行程邀请做出处理
	 * @param id 消息id
	 * @param tourId 行程id
	 * @param isAccept 是否同意加入
	 */
	public void processInviteRequest(long id, long tourId, boolean isAccept){
		TeamProxy proxy = new TeamProxy(ReqCommand.REQ_PROCESS_INVITE_REQUEST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.processInviteRequest(tourId, isAccept);
		proxy.setCallbackData(new String[]{"id", "tourid", "operation", "actionType"}, 
						      new Object[]{id,tourId, isAccept ? "已加入" : "已拒绝", isAccept ? 1 : 2});
		sendProxy(proxy);
	}

	
	
	/**
	 * 处理联名行程加入/拒绝申请
	 * @param id 系统消息id
	 * @param tourId 行程id
	 * @param userId 申请人id
	 * @param isAccept true--通过申请, false--拒绝申请
	 */
	public void processJoinRequest(long id, long tourId, long userId, boolean isAccept){
		String operation = isAccept ? "accept" : "reject";
		TeamProxy proxy = new TeamProxy(ReqCommand.REQ_PROCESS_JOIN, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// The applicant id goes out as a string and the decision as "accept" or "reject".
		proxy.processJoinRequest(tourId, userId+"", operation);
		proxy.setCallbackData(new String[]{"id", "tourid", "operation", "actionType"}, 
				new Object[]{id,tourId, isAccept ? "已批准" : "已拒绝", isAccept ? 3 : 4});
		sendProxy(proxy);
	}
	
	protected void onProcessInviteRequest(long id, long tourId, String operation, int actionType){
		for (SystemNotification sys : srcData) {
			// A notification must match both id and tour id, and only the first match is changed:
			// it is marked read and its action is set to 0.
			if (sys.getTourId() == tourId && sys.getId() == id) {
				sys.setAction(0);
				sys.setActionType(actionType);
				sys.actionwords = operation;
				sys.setIsread(1);
				break;
			}
		}
	}

	@Override
	protected void handleSrcData(int cmd, SystemNotification[] datas,
			CallbackData callbackData) {
		switch (cmd) {
		case ReqCommand.REQ_GET_MY_SYS_NOTIFICATION:
			// Falls through, so a refresh replaces the list and a more result appends to it.
			srcData.clear();
		case ReqCommand.REQ_MORE_MY_SYS_NOTIFICATION:
			srcData.addAll(Arrays.asList(datas));
			break;
		case ReqCommand.REQ_DEL_MY_SYS_NOTIFICATION:
			// A delete response empties the list and sets hasMore to false.
			setHasMore(false);
			srcData.clear();
			break;
			
		case ReqCommand.REQ_PROCESS_JOIN:
		case ReqCommand.REQ_PROCESS_INVITE_REQUEST:
			onProcessInviteRequest(callbackData.get("id", 0), callbackData.get("tourid", 0), callbackData.get("operation"), callbackData.get("actionType", 0));
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void handleUIData(int cmd, SystemNotification[] datas,
			CallbackData callbackData) {
		uiData = srcData;
	}

}
