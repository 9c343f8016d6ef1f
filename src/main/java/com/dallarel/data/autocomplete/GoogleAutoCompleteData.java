/*
 * Read-only prediction: its description and the MatchedString ranges inside it, both returned as
 * stored without copying.
 */
package com.dallarel.data.autocomplete;

/**
 * One prediction of the Google place autocomplete answer: the place's description and the parts
 * of it that match the typed text.
 */
public class GoogleAutoCompleteData {
	private String description;
	private MatchedString[] matched_substrings;

	public String getDescription() {
		return description;
	}

	public MatchedString[] getMatched_substrings() {
		return matched_substrings;
	}
}
