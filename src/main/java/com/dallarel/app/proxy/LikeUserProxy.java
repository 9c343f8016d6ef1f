/*
 * Builds a paged request for the users who liked one item; getMore repeats refresh with the same
 * arguments.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/*
 * 获取点赞用户列表
 */
public class LikeUserProxy extends TornerexProxy{

	public LikeUserProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(requestFlag, listener, cmd);
	}

	 /**
	  * start, itemtype and itemid are sent as the caller's strings, so the caller must format
	  * them; only reqLength is an int, sent under length.
	  */
	 public void refresh(String start,String itemtype,String itemid,int reqLength){ 
		 String[] keys = new String[5]; 
		 keys[0] = "submit";
		 keys[1] = "start";
		 keys[2] = "itemtype";
		 keys[3] = "itemid";
		 keys[4] = "length";
		 Object[] params = new Object[5]; 
		 params[0] = "getItemLikeUsers"; 
		 params[1] = start; 
		 params[2] = itemtype;
		 params[3] = itemid;
		 params[4] = reqLength;
		 this.putRequestPostBody(keys, params);
	 }
	
	 public void getMore(String start,String itemtype,String itemid,int reqLength){
		 refresh(start, itemtype, itemid, reqLength);
	 }
}
