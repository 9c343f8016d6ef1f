/*
 * Builds POST bodies for profile, follow, blacklist and map requests: each method pairs a key
 * array with a same-length value array and hands both to putRequestPostBody, with "submit" naming
 * the server operation. The two static helpers map integer status codes without touching any
 * request.
 */
package com.dallarel.app.proxy;

import com.dallarel.util.api.APIUtil;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class UserProfileProxy extends TornerexProxy {

	public UserProfileProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
		// The parent constructor takes the request method first and the command last, the reverse
		// of this constructor's order.
		super(requestFlag,  listener, cmd);
	}

	public void getProfile(long userid) {
		String[] requestKeys = new String[] { "submit", "userid", "wantgoLimit" };
		// wantgoLimit is twice the count from APIUtil; a count of 5 sends 10.
		Object[] requestValues = new Object[] { "getUserProfile42", userid, APIUtil.getFlagCntForWantgoPartInProfile() * 2};
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	public void getMyProfile() {
		String[] requestKeys = new String[] { "submit" };
		// Sends only the operation name with no userid or nickname, unlike the getProfile
		// overloads.
		Object[] requestValues = new Object[] { "getUserProfile42"};
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	public void getProfile(String nick) {
	    String[] requestKeys = new String[] { "submit", "nickname", "wantgoLimit" };
	    // Same request as the userid overload, but keyed by nickname.
	    Object[] requestValues = new Object[] { "getUserProfile42", nick, APIUtil.getFlagCntForWantgoPartInProfile() * 2};
	    this.putRequestPostBody(requestKeys, requestValues);
	}
	
	public void setFollowSomebody(long userid, String isFollow) {
		String[] requestKeys = new String[] { "submit", "flwUserid", "isFollow" };
		// isFollow is sent as the given string, unchanged.
		Object[] requestValues = new Object[] { "userFollow", userid, isFollow };
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	public void removeSomebodyFromBlackList(long userid, String isRemove) {
		String[] requestKeys = new String[] { "submit", "blUserid", "isRemove" };
		Object[] requestValues = new Object[] { "userBlacklist", userid, isRemove};
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	public void getUserMap(long userid) {
		String[] requestKeys = new String[] { "submit", "userid"};
		Object[] requestValues = new Object[] { "getUserMap2", userid};
		this.putRequestPostBody(requestKeys, requestValues);
	}
	public void getUserMap(long userid, double lat1, double lng1, double lat2, double lng2) {
		String[] requestKeys = new String[] { "submit", "userid", "lat1", "lng1", "lat2", "lng2"};
		// Adds two latitude/longitude pairs to the plain userid request under the same operation
		// name.
		Object[] requestValues = new Object[] { "getUserMap2", userid, lat1, lng1, lat2, lng2};
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	/**
	 * 处理"他是否关注我的"
	 */
	public static int changeStatusByFollowHim(int originStatus) {
	    // Any value outside 1 to 4 falls through the switch and returns 1.
	    int newStatus = 1;
	    switch (originStatus) {
	    case 1:
	        newStatus = 1;
	        break;
	    case 2:
	        // 2 becomes 3; 1, 3 and 4 map to themselves.
	        newStatus = 3;
	        break;
	    case 3:
	        newStatus = 3;
	        break;
	    case 4:
	        newStatus = 4;
	        break;
	    }
	    return newStatus;
	}

	/**
	 * Status after unfollowing him: 3 becomes 2, 2 and 4 stay, any other value becomes 0.
	 */
	public static int changeStatusByUnfollowHim(int originStatus) {
	    // Starts at 0 so that unlisted values, including 1, return 0.
	    int newStatus = 0;
	    switch (originStatus) {
	    case 2:
	    case 3:
	        newStatus = 2;
	        break;
	    case 4:
	        newStatus = 4;
	        break;
	    }
	    return newStatus;
	}
}
