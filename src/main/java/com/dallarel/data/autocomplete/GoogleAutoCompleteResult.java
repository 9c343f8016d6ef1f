/*
 * Holds autocomplete predictions and a status; getContents turns each prediction into its
 * description text from the first matched substring onward.
 */
package com.dallarel.data.autocomplete;

import java.util.ArrayList;
import java.util.List;

/**
 * google联想
 *
 */
public class GoogleAutoCompleteResult {
	
	private GoogleAutoCompleteData[] predictions;
	private String status;
	public GoogleAutoCompleteData[] getPredictions() {
		return predictions;
	}
	public void setPredictions(GoogleAutoCompleteData[] predictions) {
		this.predictions = predictions;
	}
	
	public List<String> getContents() {
		ArrayList<String> result = new ArrayList<String>();
		if(predictions != null && predictions.length > 0) {
			for(int i = 0; i < predictions.length; i++) {
				// Each prediction needs a description and at least one matched substring. With the
				// description "12 Main St" and offset 3, the entry is "Main St".
				MatchedString matchedString = predictions[i].getMatched_substrings()[0];
				String description = predictions[i].getDescription().substring(matchedString.getOffset());
				result.add(description);
			}
		}
		
		return result;
	}
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
