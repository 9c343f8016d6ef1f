/*
 * Holds a social account's profile fields, counts and token string.
 */
package com.dallarel.data;

public class SinaUser {
	public String name;
	public long id;
	public String city;
	public String province;
	public String location;
	public String description;
	public String gender;
	public String profile_image_url;
	public String created_at;
	public String url;
	public String domain;
	public String screen_name;
	public int followers_count;
	public int friends_count;
	public String token_string;
	
	/**
	 * Has an empty body and logs nothing.
	 */
	public void dump() {
		
	}

}
