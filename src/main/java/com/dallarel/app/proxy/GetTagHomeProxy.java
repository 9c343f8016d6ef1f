/*
 * Builds a tag home request for one tag id and, when a refer object is present, lets it extend the
 * keys and values before they are passed to putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetTagHomeProxy extends TornerexProxy{

	public GetTagHomeProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	//获取Tag Home相关资料接口
	public void setParam(long tagid){
		
		String[] keys = new String[2];
		keys[0] = "submit";
		keys[1] = "tag_id";		
		
		Object[] params = new Object[2];
		params[0] = "getTagHome";
		params[1] = tagid;			
		
		// keys.length is always 2 here; both arrays are replaced only when refer is non-null and
		// getRefer() differs from the empty string, and they are replaced together so they stay
		// paired.
		if(keys.length > 0 && refer != null && !"".equals(refer.getRefer())){
			keys = refer.getAllReqeustKeys(keys);
			params = refer.getAllRequestParam(params);
		}
				
		this.putRequestPostBody(keys, params);
	}

}
