package com.dallarel.app.proxy;

import com.dallarel.data.feed.TaoProduct;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class AddStickerProxy extends TornerexProxy {

	public AddStickerProxy(int what, AbstractProxy.REQUEST_METHOD requestFlag,
                           AbstractModel requestListener) {
		super(what, requestFlag, requestListener);
	}
	
	/**
	 * 
	 * 功能：   为记录写心情   
	 *
	 * @param product : 关联商品
	 * 参数含义：
	 *	1. String	submit addSticker
	 *	2. String	tagids	
	 *	3. String	words	心情内容
	 *	4. String	score	该心情的评分
	 *	5. String	pics	图片的md5字符串
	 *	6. String	tagStr	标签内容
	 *	7. String	shareSina	是否分享到新浪微博
	 *  8. String	shareTqq	是否分享到腾讯微博
	 * 9. String	uuid	心情的uuid
	 */
	public void addSticker(final String tagids, final String words,
					   final float score, final String pics,
					   final String tagStr, boolean shareSina,
					   boolean shareTqq, final String uuid, TaoProduct product) {
		// The uuid is posted under the key "taskId", and shareTqq under "shareQQ". Keys and values
		// pair by index, so both arrays must change together.
		final String[] keys = new String[] { "submit", "tagids", 
				"words", "score", "pics", "tagstr", "shareSina", "shareQQ", "taskId", "product_id" };
		// Share flags become "1" or an empty string. A null product sends an empty product_id
		// instead of failing.
		final Object[] values = new Object[] { "addSticker", tagids, words, score, pics,
				tagStr, shareSina ? "1" : "", shareTqq ? "1" : "", uuid, product == null ? "" : product.getId()};
		this.putRequestPostBody(keys, values);
	}
}
