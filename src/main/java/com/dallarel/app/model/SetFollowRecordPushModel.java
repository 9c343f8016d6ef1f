/*
 * Sends a follow-record push on/off setting for a user id and sets isFollowRecordDone when the
 * REQ_SET_FOLLOW_RECORD_PUSH response is handled. Only handleData sets the flag to true; callers
 * can clear it through the public setter.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.SetFollowRecordPushProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class SetFollowRecordPushModel extends AbstractReqModel{
	
	private boolean isFollowRecordDone;
	
	public SetFollowRecordPushModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}
	
	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
		switch (cmd) {
		case ReqCommand.REQ_SET_FOLLOW_RECORD_PUSH:
			setFollowRecordDone(true);
			break;
		}
	}
	
	public void setFollowRecordPush(int onOrOff, long userId){
		SetFollowRecordPushProxy pro = new SetFollowRecordPushProxy(ReqCommand.REQ_SET_FOLLOW_RECORD_PUSH,AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
		// onOrOff is passed through as given, with no check of its value.
		pro.setFollowRecordPush(onOrOff, userId);
		sendProxy(pro);
	}

	public boolean isFollowRecordDone() {
		return isFollowRecordDone;
	}

	public void setFollowRecordDone(boolean isFollowRecordDone) {
		this.isFollowRecordDone = isFollowRecordDone;
	}
}
