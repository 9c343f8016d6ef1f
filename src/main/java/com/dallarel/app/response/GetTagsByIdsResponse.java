/*
 * A StickerTag list in which position matters: index 0 holds the main tag and index 1 the filter
 * tag. A one-element list gives a main tag and a null filter tag.
 */
package com.dallarel.app.response;

import com.dallarel.data.sticker.StickerTag;

import java.util.ArrayList;

public class GetTagsByIdsResponse extends ArrayList<StickerTag>{

	/**
	 * 主要tag
	 */
	public StickerTag getMainTag(){
		return size() > 0 ? get(0) : null;
	}
	
	/**
	 * 过滤tag
	 */
	public StickerTag getFilterTag(){
		return size() > 1 ? get(1) : null;
	}
}
