/*
 * Sends a paged sticker pack detail request: requestStickerDir pairs each key with the value at
 * the same index and passes both arrays to putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetStickerDirProxy extends TornerexProxy{

	public GetStickerDirProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(requestFlag, listener, cmd);
	}
	
	/*
	 * 获取贴纸包详情
	 * @param pid 贴纸包Id
	 * @param start 请求起始index
	 * @param length 请求长度
	 */
	 public void requestStickerDir(long pid, int start, int length){ 
		 // pid, start and length go out as a long and two ints, after the operation name under
		 // submit.
		 String[] keys = new String[4]; 
		 keys[0] = "submit";
		 keys[1] = "pid";
		 keys[2] = "start";
		 keys[3] = "length";
		 Object[] params = new Object[4]; 
		 params[0] = "getStickerDir"; 
		 params[1] = pid; 
		 params[2] = start;
		 params[3] = length;		 
		 
		 this.putRequestPostBody(keys, params);
	 }

}
