/*
 * Read-only list entry pairing a SimpleUser with a type and two description lines. Only getType
 * replaces null; the other getters return fields as stored.
 */
package com.dallarel.data;

/**
 * A user in a list of recommended or nearby users, with the lines shown under the name. type ""
 * means a plain user; the others mark why the user is listed.
 */
public class UserWrapper {
	private SimpleUser user;
	private String type;
	private String desc1;
	private String desc2;

	public SimpleUser getUser() {
		return user;
	}

	/**
	 * Never null, so callers can compare it at once.
	 */
	public String getType() {
		return type == null ? "" : type;
	}

	public String getDesc1() {
		return desc1;
	}

	public String getDesc2() {
		return desc2;
	}
}
