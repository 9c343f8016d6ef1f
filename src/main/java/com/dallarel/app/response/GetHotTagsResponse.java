/*
 * Holds two public StickerTag arrays, abroad and inland, and has no logic of its own.
 */
package com.dallarel.app.response;

import com.dallarel.data.sticker.StickerTag;

public class GetHotTagsResponse {
	public StickerTag[] abroad;
	public StickerTag[] inland;
}
