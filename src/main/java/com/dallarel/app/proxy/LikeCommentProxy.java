/*
 * Builds a like or unlike request for one comment, sent under the shared addLike operation with a
 * fixed item type.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 给评论点赞 addLike
 */
public class LikeCommentProxy extends TornerexProxy{
	public LikeCommentProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	/*
	 * 给评论点赞
	 * @param commentid 评论id
	 * @param isLike 是否是点赞操作
	 */
	public void execute(long commentid, boolean isLike) {
		String[] keys = new String[4];
		keys[0] = "submit";
		keys[1] = "itemtype";
		keys[2] = "itemid";
		keys[3] = "isadd";
		
		Object[] params = new Object[4];
		params[0] = "addLike";
		params[1] = 2; // 评论点赞类型
		params[2] = commentid;
		// The boolean is sent as an int: true becomes 1 and false becomes 0.
		params[3] = isLike ?  1 : 0;
		this.putRequestPostBody(keys, params);
	}
}
