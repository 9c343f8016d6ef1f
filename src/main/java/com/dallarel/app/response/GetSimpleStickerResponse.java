/*
 * Extends the Comment list response with a single sticker and a separate hotCmt array of comments,
 * each exposed through a plain getter and setter.
 */
package com.dallarel.app.response;

import com.dallarel.app.BaseListResponse;
import com.dallarel.data.Comment;
import com.dallarel.data.sticker.Sticker;

public class GetSimpleStickerResponse extends BaseListResponse<Comment>{
	private Sticker sticker;
	private Comment[] hotCmt;
	public Sticker getSticker() {
		return sticker;
	}
	public void setSticker(Sticker sticker) {
		this.sticker = sticker;
	}
	public Comment[] getHotCmt() {
		return hotCmt;
	}
	public void setHotCmt(Comment[] hotCmt) {
		this.hotCmt = hotCmt;
	}
	
	
}
