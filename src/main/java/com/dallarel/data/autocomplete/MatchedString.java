/*
 * Read-only range inside a description; getOffset returns where the match starts.
 */
package com.dallarel.data.autocomplete;

/**
 * Where the typed text matches inside a prediction's description: the offset of the match and
 * its length, in characters.
 */
public class MatchedString {
	private int offset;
	private int length;

	public int getOffset() {
		return offset;
	}
}
