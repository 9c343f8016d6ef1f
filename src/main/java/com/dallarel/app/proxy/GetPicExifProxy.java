/*
 * Requests a picture's EXIF data: requestPixExif posts submit=getPicExif with the picture id under
 * the key picid, sent as a boxed long, using the command and listener given to TornerexProxy.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * @function: Proxy for get EXIF of picture
 */
public class GetPicExifProxy extends TornerexProxy {

	public GetPicExifProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}

	public void requestPixExif(long pixid) {
		String[] paramName = new String[] {"submit", "picid"};
		Object[] paramValue = new Object[]{"getPicExif", pixid};
		putRequestPostBody(paramName, paramValue);
	}
}
