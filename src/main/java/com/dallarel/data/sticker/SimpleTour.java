/*
 * Holds only a title, readable through getTitle and with no setter.
 */
package com.dallarel.data.sticker;

/**
 * A tour as the search hints list it: its title only.
 */
public class SimpleTour {
	private String title;

	public String getTitle() {
		return title;
	}
}
