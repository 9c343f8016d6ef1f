/*
 * Requests a user's passport data for one country. It sends submit getPassportByCountry with the
 * user id and country id in that order.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class PassportCountryProxy extends TornerexProxy {

	public PassportCountryProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(_subcmd, requestFlag, listener);
	}
	
	public void refresh(long userid, int countryid) {
        String [] params = { "submit", "userid", "countryid"};
        Object [] vals = new Object[] { "getPassportByCountry", userid, countryid};
        putRequestPostBody(params, vals);
    }
}
