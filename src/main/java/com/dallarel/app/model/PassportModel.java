/*
 * Fetches a user's passport. getPassport sends REQ_GET_USER_PASSPORT for the given user id,
 * handleData parses the JSON reply into PassportData, and getPassportData returns the most recent
 * result.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.PassportProxy;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.passport.PassportData;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class PassportModel extends AbstractReqModel {
	/**
	 * Null until the first reply parses, and overwritten by each later one.
	 */
	private PassportData passportData;

	public PassportModel(ReqHandler toUIHandler) {
		super(toUIHandler);
	}

	public void getPassport(long userId){
		PassportProxy proxy = new PassportProxy(ReqCommand.REQ_GET_USER_PASSPORT, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.refresh(userId);
		sendProxy(proxy);
	}

	@Override
	protected void handleData(int cmd, String jsoStr,
			CallbackData callBackData, AbstractProxyId proxyId) {
		// Replies for any other command are ignored.
		switch(cmd) {
		case ReqCommand.REQ_GET_USER_PASSPORT:
			passportData = SvnApi.fromGson(jsoStr, PassportData.class);
			break;
		}
	}

	public PassportData getPassportData() {
		return passportData;
	}
}
