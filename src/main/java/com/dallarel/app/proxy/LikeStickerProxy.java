/*
 * Builds two sticker requests: a like or unlike through the shared addLike operation, and a
 * favourite add or remove through addFavSticker. Both send their boolean as 1 or 0.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class LikeStickerProxy extends TornerexProxy {

	public LikeStickerProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}

	/*
	 * 给贴纸点赞/取消点赞
	 * @param stickerid 贴纸id
 	 * @param isLike true 为喜欢,false 为取消喜欢
	 */
	public void execute(long stickerid, boolean isLike) {
		String[] keys = new String[4];
		keys[0] = "submit";
		keys[1] = "itemtype";
		keys[2] = "itemid";
		keys[3] = "isadd";
		
		Object[] params = new Object[4];
		params[0] = "addLike";
		params[1] = 19; //贴纸点赞
		params[2] = stickerid;
		params[3] = isLike ?  1 : 0;
		this.putRequestPostBody(keys, params);
	}
	
	/*
	 * 收藏贴纸/取消收藏贴纸
	 * @param stickerId 贴纸id
 	 * @param isAddFav true 是收藏,false 为取消收藏贴纸
	 */
	public void favSticker(long stickerId, boolean isAddFav) {
		// Only three pairs are sent: there is no itemtype, and the id goes under sticker_id rather
		// than itemid.
		String[] keys = new String[3];
		keys[0] = "submit";
		keys[1] = "sticker_id";
		keys[2] = "isadd";
		
		Object[] params = new Object[3];
		params[0] = "addFavSticker";
		params[1] = stickerId;
		params[2] = isAddFav ?  1 : 0;
		this.putRequestPostBody(keys, params);
	}

}
