/*
 * Wraps one StickerTag array, which is exposed both as a public field and through getList and
 * setList.
 */
package com.dallarel.app.response;

import com.dallarel.data.sticker.StickerTag;

public class GetInterestTagsResponse {
	public StickerTag[] list;

	public StickerTag[] getList() {
		return list;
	}

	public void setList(StickerTag[] list) {
		this.list = list;
	}

}
