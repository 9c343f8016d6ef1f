/*
 * Builds a tag-filtered sticker search request from six index-matched key and value pairs and
 * passes them to putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetStickersByTagidsProxy extends TornerexProxy{

	public GetStickersByTagidsProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(requestFlag, listener, cmd);
	}
	
	/*
	 * 获取搜索贴纸
	 * @param tagids 标签id
	 * @param type 排序方式
	 * @param stickerid 贴纸ID
	 * @param start 请求标记
	 * @param length 请求长度
	 */
	 public void requestStickersByTags(String tagids, int type, long stickerid, 
			 String start, int length){ 
		 // The type argument is sent under the key orderType, and start is a String rather than
		 // the int start used by the sticker directory request.
		 String[] keys = new String[6]; 
		 keys[0] = "submit";
		 keys[1] = "tagids";
		 keys[2] = "orderType";
		 keys[3] = "stickerid";
		 keys[4] = "start";
		 keys[5] = "length";
		 Object[] params = new Object[6]; 
		 params[0] = "getStickersByTagids"; 
		 params[1] = tagids; 
		 params[2] = type;
		 params[3] = stickerid;
		 params[4] = start;
		 params[5] = length;
		 
		 this.putRequestPostBody(keys, params);
	 }	
	
}
