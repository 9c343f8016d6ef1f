/*
 * Has no setters; the four-argument constructor chains to the three-argument one and then stores
 * extra by reference, so the caller's map is shared, not copied.
 */
package com.dallarel.data.feed;

import java.util.HashMap;

/**
 * One piece of a feed title: its text, the type that decides what a click on it opens, and the id
 * of that target (0 for plain text). extra carries objects a click needs beyond the id.
 */
public class FeedTitleItem {
	private long id;
	private int type;
	private String textContent;
	private HashMap<String, Object> extra;

	public FeedTitleItem(long id, int type, String textContent) {
		this.id = id;
		this.type = type;
		this.textContent = textContent;
	}

	public FeedTitleItem(long id, int type, String textContent, HashMap<String, Object> extra) {
		this(id, type, textContent);
		this.extra = extra;
	}

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	/**
	 * Never null, so the title can be measured and joined without checks.
	 */
	public String getTextContent() {
		return textContent == null ? "" : textContent;
	}

	/**
	 * Null for items built with the three-argument constructor, so check before reading keys.
	 */
	public HashMap<String, Object> getExtra() {
		return extra;
	}
}
