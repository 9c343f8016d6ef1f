/*
 * Searches destinations by key text with start and length paging. getMore only forwards to
 * refresh, so both send the same searchTd body.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SearchDestinationProxy extends TornerexProxy {

	public SearchDestinationProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(_subcmd, requestFlag, listener);
	}

	public void refresh(long startIndex,int reqLength,String key) {
        String [] params = { "submit", "start", "length","key"};
        // The key string is boxed last and pairs with the key entry; a null key is placed in the
        // array as is.
        Object [] vals = new Object[] { "searchTd", startIndex,reqLength,key };
        putRequestPostBody(params, vals);
    }
	
	public void getMore(long startIndex,int reqLength,String key){
		refresh(startIndex, reqLength, key);
	}

}
