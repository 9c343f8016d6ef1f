/*
 * Posts the addMyCoverpic action together with the md5 of an already uploaded file under the key
 * uploaded_md5. execute is the single entry point and sends only these two fields.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class AddUserCoverProxy extends TornerexProxy {

	public AddUserCoverProxy(int what, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel requestListener) {
		super(what, requestFlag, requestListener);
	}
	/**
	 * 上传完主页封面之后，需要请求该接口
	 */
	public void execute(final String uploadedMd5){
		String[] keys = new String[] { "submit", "uploaded_md5" };
		Object[] values = new Object[] { "addMyCoverpic", uploadedMd5 };
		this.putRequestPostBody(keys, values);
	}

}
