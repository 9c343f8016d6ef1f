package com.dallarel.app.proxy.v6;

import com.dallarel.app.proxy.TornerexProxy;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

import java.util.List;

/**
 * 提交本地的地点id，检查离线文章
 */
public class CheckOfflineArticleProxy extends TornerexProxy{
	
	/**
	 * Passes (cmd, flag, listener) to TornerexProxy; some sibling proxies use the (flag, listener,
	 * cmd) constructor instead.
	 */
	public CheckOfflineArticleProxy(int cmd, AbstractProxy.REQUEST_METHOD flag, AbstractModel listener){
		super(cmd, flag, listener);
	}
	
	/**
	 * Joins the ids with commas, so [3, 5, 8] is sent as "3,5,8".
	 */
	public void request(List<Long> localityIds){
		// The list must hold at least one id: an empty list throws IndexOutOfBoundsException here.
		String ids = String.valueOf(localityIds.get(0));
		for(int i=1;i<localityIds.size();i++){
			ids += "," + localityIds.get(i);
		}

		String[] keys = new String[] { "submit" , "locids"};
		Object[] values = new Object[] { "offlineCheck" , ids};
		this.putRequestPostBody(keys, values);
	}
}
