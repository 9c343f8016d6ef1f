/*
 * A sticker list response with two extra public tag arrays, suggestedTags and alternateTags.
 */
package com.dallarel.app.response;

import com.dallarel.app.BaseListResponse;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerTag;

public class StickerTagSuggestionResponse extends BaseListResponse<Sticker> {
	public StickerTag[] suggestedTags;
	public StickerTag[] alternateTags;
}
