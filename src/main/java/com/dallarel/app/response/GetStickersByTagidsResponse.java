/*
 * Adds a tops sticker array and a tags array to a paged sticker response, and exposes the tags
 * through IFilterTagHolder as getFilterTags.
 */
package com.dallarel.app.response;

import com.dallarel.app.module.discoversticker.data.IFilterTagHolder;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerTag;

public class GetStickersByTagidsResponse extends PageArrayResponse<Sticker> implements IFilterTagHolder{
	private Sticker[] tops;
	private StickerTag[] tags;
	public Sticker[] getTops() {
		return tops;
	}
	@Override
	public StickerTag[] getFilterTags() {
		return tags;
	}
}
