/*
 * Builds a text-based tag search request: the search text and two filter strings are paired by
 * index with their keys and passed to putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/*
 * 用关键词获得tag搜索
 */
public class GetTagsByTextProxy extends TornerexProxy{

	public GetTagsByTextProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	 public void requestTagsByText(String key, String filter, 
			 String filterids){ 
		 // The key argument is sent under the name text; all three strings go into the array
		 // unchanged, so a null argument becomes a null value.
		 String[] keys = new String[4]; 
		 keys[0] = "submit";
		 keys[1] = "text";
		 keys[2] = "filter";
		 keys[3] = "filterids";
		 Object[] params = new Object[4]; 
		 params[0] = "getTagsAutoByText"; 
		 params[1] = key; 
		 params[2] = filter;
		 params[3] = filterids;			 
		 
		 this.putRequestPostBody(keys, params);
	 }

}
