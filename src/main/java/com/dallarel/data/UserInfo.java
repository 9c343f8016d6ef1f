/*
 * Plain public-field holder for a user's id, username, email, nickname, gendar and avatar strings.
 */
package com.dallarel.data;

public class UserInfo {
	

	static final String TAG = "test";
	public	long	userid;
	public	String	username;
	public	String	email;
	public	String	nickname;
	public	String	gendar;	//should be a bool value
	public	String	avatar;
	
	public void dump(){
	}
}
