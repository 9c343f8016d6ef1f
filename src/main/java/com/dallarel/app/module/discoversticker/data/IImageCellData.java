/*
 * Named image data that also supplies a hint text for a cell.
 */
package com.dallarel.app.module.discoversticker.data;

public interface IImageCellData extends IImageData, INameData {

	CharSequence getHint();
	
}
