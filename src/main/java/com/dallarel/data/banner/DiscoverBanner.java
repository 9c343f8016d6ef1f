/*
 * Banner that also carries a feed row and a title, both read-only through getters.
 */
package com.dallarel.data.banner;

/**
 * A banner of the discover and plaza feeds. position is the row of the feed it goes to; title
 * is shown over a video banner.
 */
public class DiscoverBanner extends Banner {

	private int position;
	private String title;

	public int getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
