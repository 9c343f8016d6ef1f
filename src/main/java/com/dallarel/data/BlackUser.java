/*
 * Pairs an integer blackid with a SimpleUser through plain getters and setters, with no
 * validation.
 */
package com.dallarel.data;

public class BlackUser {
	private int blackid;
	private SimpleUser user;
	
	public SimpleUser getUser() {
		return user;
	}
	public void setUser(SimpleUser user) {
		this.user = user;
	}
	public int getBlackid() {
		return blackid;
	}
	public void setBlackid(int blackid) {
		this.blackid = blackid;
	}
}
