/*
 * Searches all tags matching the given key. It sends the text with submit set to searchTagAll,
 * without any paging parameters.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SearchTagAllProxy extends TornerexProxy {

	public SearchTagAllProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(_subcmd, requestFlag, listener);
	}

	public void search(String key) {
		String[] params =  { "submit" ,"key"};
		Object[] vals   = {"searchTagAll",key};
		this.putRequestPostBody(params, vals);
	}
}
