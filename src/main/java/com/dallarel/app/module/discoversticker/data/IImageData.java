/*
 * Supplies a full image URL and a thumbnail URL for one item.
 */
package com.dallarel.app.module.discoversticker.data;

public interface IImageData {
	
	String getImageUrl();
	
	String getThumbUrl();

}
