/*
 * Supplies a display name as a character sequence, so it may carry styling.
 */
package com.dallarel.app.module.discoversticker.data;

public interface INameData {
	
	CharSequence getName();
	
}
