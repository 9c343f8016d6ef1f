/*
 * Fetches passport data for one country of a user. requestCountryData sends
 * REQ_GET_PASSPORT_COUNTRY with the user and country ids. handleData parses the reply into a
 * CountryData, and getData returns the latest one parsed.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.PassportCountryProxy;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.passport.CountryData;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class PassportCountryModel extends AbstractReqModel {
	/**
	 * Null until the first reply parses, and replaced by each later reply.
	 */
	private CountryData data;
	public PassportCountryModel(ReqHandler toUIHandler) {
		super(toUIHandler);
	}

	public void requestCountryData(long userId, int countryId) {
		PassportCountryProxy proxy = new PassportCountryProxy(
				ReqCommand.REQ_GET_PASSPORT_COUNTRY, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.refresh(userId, countryId);
		sendProxy(proxy);
	}

	@Override
	protected void handleData(int cmd, String jsoStr,
			CallbackData callBackData, AbstractProxyId proxyId) {
		switch (cmd) {
		case ReqCommand.REQ_GET_PASSPORT_COUNTRY:
			data = SvnApi.fromGson(jsoStr, CountryData.class);
			break;
		// Replies for any other command leave data unchanged.
		default:
				break;
		}
	}

	public CountryData getData() {
		return data;
	}

}
