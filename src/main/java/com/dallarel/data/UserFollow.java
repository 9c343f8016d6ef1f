/*
 * Plain record linking a follow id to a SimpleUser and a timestamp, with a UI check flag that
 * defaults to false.
 */
package com.dallarel.data;

public class UserFollow {
	public long followid;
	public SimpleUser user;
	public String timestamp;
	
	public boolean ui_check = false;
}
