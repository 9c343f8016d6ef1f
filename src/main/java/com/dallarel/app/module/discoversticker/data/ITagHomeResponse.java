/*
 * A response that yields one tag home data object.
 */
package com.dallarel.app.module.discoversticker.data;

public interface ITagHomeResponse {
	
	ITagHomeData getData();
	
}
