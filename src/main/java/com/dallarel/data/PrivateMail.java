/*
 * Holds one private message between two users and picks out the conversation partner relative to
 * the logged-in account.
 */
package com.dallarel.data;

import com.dallarel.config.AccountConfig;
import com.dallarel.util.debug.Dbg;

public class PrivateMail {
	public String txt;
	public long id;
	public int isread;
	public String timestamp;
	public SimpleUser fromUser;
	public SimpleUser toUser;
	static Dbg.SCOPE scope = Dbg.SCOPE.API;
	
	
	/**
	 * If the account id lookup throws, myid stays -1, so unless fromUser.userid is -1 the sender
	 * is returned; fromUser must be non-null.
	 */
	public SimpleUser getWithUser() {
		long myid = -1;
		try {
			myid = AccountConfig.getUserIdForLong();
		} catch(Exception e) {}
		return fromUser.userid == myid ? toUser : fromUser;
	}
	
	public void dump() {
		Dbg.log(scope, "txt " + txt);
		Dbg.log(scope, "id " + id);
		Dbg.log(scope, "timestamp " + timestamp);
		Dbg.log(scope, "isRead " + isread);
		Dbg.log(scope, "from user " + fromUser.nickname);
		Dbg.log(scope, "to user " + toUser.nickname);
	}
}
