/*
 * Cover logo data; getPicUrl joins picDomain and pic, so "d/" and "a.jpg" give "d/a.jpg".
 */
package com.dallarel.data.feed;

public class CoverLogo {
	public String link;
	public String text;
	public String pic;
	public String picDomain;
	
	public String getPicUrl(){
		return picDomain + pic;
	} 

}
