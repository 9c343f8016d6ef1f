/*
 * Read-only owner summary: avatar picture host and file, and a badge number, each returned as
 * stored.
 */
package com.dallarel.data.discover;

/**
 * The owner of a discover item, as the item carries it: avatar picture and badge only.
 */
public class Owner {
	private String picdomain;
	private String avatar;
	private int badge;

	public String getPicdomain() {
		return picdomain;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getBadge() {
		return badge;
	}
}
