/*
 * Data for a sticker tag's home: its tag, its cover image and its sticker count.
 */
package com.dallarel.app.module.discoversticker.data;

import com.dallarel.data.sticker.StickerTag;

public interface ITagHomeData {

	IImageCoverData getCover();
	
	StickerTag getTag();
	
	int getStickerCnt();
	
	void setStickerCnt(int count);
	
}
