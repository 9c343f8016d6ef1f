/*
 * Tag subclass whose getType always reports the tour-tag constant, ignoring the stored field.
 */
package com.dallarel.data.sticker;

public class TourNewTag extends StickerTag {

	@Override
	public int getType() {
		return StickerTag.TYPE_TOUR_TAG;
	}

}
