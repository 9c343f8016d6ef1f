/*
 * Holds one picture's id, domain, width, height and file name.
 */
package com.dallarel.data;

public class PicString {
	public long	picid;
	public String	picdomain;
	public int		picw;
	public int		pich;
	public String	picfile;
}
