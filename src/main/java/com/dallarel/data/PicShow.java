/*
 * Read-only picture reference split into host and file, returned as stored by its two getters.
 */
package com.dallarel.data;

/**
 * The cover picture of a destination: the picture host and the file on it.
 */
public class PicShow {
	private String picdomain;
	private String picfile;

	public String getPicdomain() {
		return picdomain;
	}

	public String getPicfile() {
		return picfile;
	}
}
