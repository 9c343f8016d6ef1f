/*
 * Holds a tag and a banners array. As an ITagHomeResponse, it reports the tag itself as its data,
 * which compiles only because StickerTag is an ITagHomeData.
 */
package com.dallarel.app.response;

import com.dallarel.app.module.discoversticker.data.ITagHomeData;
import com.dallarel.app.module.discoversticker.data.ITagHomeResponse;
import com.dallarel.data.banner.Banner;
import com.dallarel.data.sticker.StickerTag;

public class GetTagHomeResponse implements ITagHomeResponse {
	private StickerTag tag;
	private Banner[] banners;
	public StickerTag getTag() {
		return tag;
	}
	public void setTag(StickerTag tag) {
		this.tag = tag;
	}
	public Banner[] getBanner() {
		return banners;
	}
	public void setBanner(Banner[] banner) {
		this.banners = banner;
	}
	@Override
	public ITagHomeData getData() {
		return tag;
	}
}
