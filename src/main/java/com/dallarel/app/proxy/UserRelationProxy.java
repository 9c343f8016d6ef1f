/*
 * Lists a user's follow relations page by page via getFollowList and changes follow state with
 * userFollow. When followHim is true, an extra followHim=1 parameter is sent; otherwise the key is
 * left out entirely rather than sent as 0.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class UserRelationProxy extends TornerexProxy{

	public UserRelationProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	public void refresh(long userid, long startid, int reqLength, int fetchNewer, boolean followHim) {
	    if (followHim) {
	        String[] requestKeys = new String[] { "submit", "userid", "startId", "length", "fetchNewer", "followHim" };
	        Object[] requestValues = new Object[] { "getFollowList", userid, startid, reqLength, fetchNewer, 1 };
	        this.putRequestPostBody(requestKeys, requestValues);
	    } else {
	        String[] requestKeys = new String[] { "submit", "userid", "startId", "length", "fetchNewer" };
	        Object[] requestValues = new Object[] { "getFollowList", userid, startid, reqLength, fetchNewer };
	        this.putRequestPostBody(requestKeys, requestValues);
	    }
	}
	
	/**
	 * Same as refresh with fetchNewer fixed to 0.
	 */
	public void getMore(long userid, long startid , int reqLength , boolean followHim) {
	    refresh(userid, startid, reqLength, 0, followHim);
	}
	
	public void setFollowSomebody(long userid, String isFollow) {
	    String[] requestKeys = new String[] { "submit", "flwUserid", "isFollow" };
	    Object[] requestValues = new Object[] { "userFollow", userid, isFollow };
	    this.putRequestPostBody(requestKeys, requestValues);
	    // Attaches the user id under the key "id" as callback data, after the body has been put.
	    setCallbackData(new String[]{"id"} , new Object[]{userid});
	}
	
}
