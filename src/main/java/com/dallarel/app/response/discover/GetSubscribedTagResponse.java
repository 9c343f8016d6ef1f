/*
 * An ArrayList of StickerTag that meets IItemArrayResponse by copying its elements into a new
 * array.
 */
package com.dallarel.app.response.discover;

import com.dallarel.app.response.IItemArrayResponse;
import com.dallarel.data.sticker.StickerTag;

import java.util.ArrayList;

public class GetSubscribedTagResponse extends ArrayList<StickerTag> implements IItemArrayResponse<StickerTag>{
	@Override
	public StickerTag[] getItems() {
		return this.toArray(new StickerTag[this.size()]);
	}
}
