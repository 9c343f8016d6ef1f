/*
 * Builds the getASticker request body for one sticker id, paged by start and length. When the
 * four-argument constructor stores a ClickReferData in the inherited refer field, the key and
 * value arrays are swapped for refer's versions before being put. Both constructors pass arguments
 * to the superclass in the order requestFlag, model, cmd.
 */
package com.dallarel.app.proxy;

import com.dallarel.data.ClickReferData;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetSimpleStickerProxy extends TornerexProxy {

	public GetSimpleStickerProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel model) {
		super(requestFlag, model, cmd);
	}
	
	public GetSimpleStickerProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel model, ClickReferData refer){
		super(requestFlag, model, cmd);
		// Only this constructor assigns refer; the three-argument one leaves it untouched.
		this.refer = refer;
	}

	public void requestASticker(long stickerId, String start, int length) {
		String[] key = new String[] { "submit", "sticker_id", "start", "length" };
		Object[] value = new Object[] { "getASticker", stickerId, start, length };

		// Swaps the arrays only when refer is set and its refer string is not empty; a null string
		// passes, since only the empty string is excluded.
		if (key.length>0&&null != refer&&!"".equals(refer.getRefer())) {
			key = refer.getAllReqeustKeys(key);
			value = refer.getAllRequestParam(value);
		} 
		
		putRequestPostBody(key, value);
	}
}
