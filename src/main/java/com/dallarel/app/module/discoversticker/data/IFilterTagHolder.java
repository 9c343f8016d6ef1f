/*
 * Lets a data object expose the sticker tags used for filtering.
 */
package com.dallarel.app.module.discoversticker.data;

import com.dallarel.data.sticker.StickerTag;

public interface IFilterTagHolder {
	public StickerTag[] getFilterTags();
	
}
