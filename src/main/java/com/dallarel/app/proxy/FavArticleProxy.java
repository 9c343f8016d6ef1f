package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 收藏/取消收藏 攻略
 */
public class FavArticleProxy extends TornerexProxy {

	public FavArticleProxy(int cmd, AbstractProxy.REQUEST_METHOD requestMethod,
			AbstractModel reqeustModel) {
		super(cmd, requestMethod, reqeustModel);
	}

	/**
	 * 收藏/取消收藏攻略
	 * 
	 * @param articleId 攻略ID
	 * @param isAdd		true 收藏攻略, false 取消收藏
	 */
	public void favArticle(final String articleId, final boolean isAdd) {
		String[] k = {"submit", "id", "isadd"};
		// isAdd is sent as 1 or 0 rather than as a boolean.
		Object[] v = {"collect", articleId, (isAdd ? 1 : 0)};
		putRequestPostBody(k, v);
	}
	
	/**
	 * 拉取收藏的攻略
	 * 
	 * @param uid    需要拉取的userid
	 * @param start  起始index
	 * @param length 拉取数量
	 */
	public void update(final long uid, final String start, final int length) {
		String[] k = {"submit", "userid", "start", "length"};
		// start is a string and is passed through as is. uid goes out as userid.
		Object[] v = {"collectionList", uid, start, length};
		putRequestPostBody(k, v);
	}
}
