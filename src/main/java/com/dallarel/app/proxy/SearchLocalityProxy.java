/*
 * Searches localities by key text with start and length paging. getMore forwards to refresh, so
 * both send the same searchLocality body.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SearchLocalityProxy extends TornerexProxy {

	public SearchLocalityProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(_subcmd, requestFlag, listener);
	}

	public void refresh(long startIndex,int reqLength,String key) {
        String [] params = { "submit", "start", "length","key"};
        // The order is start, length, key, and the values array must mirror the keys array above
        // position by position.
        Object [] vals = new Object[] { "searchLocality", startIndex,reqLength,key };
        putRequestPostBody(params, vals);
    }
	
	public void getMore(long startIndex,int reqLength,String key){
		refresh(startIndex, reqLength, key);
	}
	

}
