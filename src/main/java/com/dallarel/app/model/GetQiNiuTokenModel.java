/*
 * Gets an upload token from the server, either asynchronously through sendProxy, with the reply
 * parsed in handleData, or synchronously by returning the raw ReqReply. The async reply is cut to
 * the text after the "obj" key and parsed into QiNiuToken; getQiNiuTokenString then reads its
 * token field. The no-argument constructor passes a null UI handler to the base model.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetQiNiuTokenProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.service.network.http.data.ReqReply;
import com.tornerex.lib.util.GsonUtil;

public class GetQiNiuTokenModel extends AbstractReqModel {
	public GetQiNiuTokenModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}
	public GetQiNiuTokenModel() {
		super(null);
	}	

	/**
	 * Stays null until handleData has parsed a reply; only the async path sets it.
	 */
	private QiNiuToken qiniuToken;

	@Override
	protected void handleData(int cmd, String dataStr,
			CallbackData callbackData, AbstractProxyId proxyId) {
		// If "\"obj\":" is absent, indexOf gives -1, the start is 0, and the whole reply is parsed.
		int pos = dataStr.indexOf("\"obj\":");
		// With "obj" at index 10, the parsed text starts at index 16, just past the six characters
		// of the key, and runs to the end of the reply.
		String json = dataStr.substring(pos < 0 ? 0 : pos + "\"obj\":".length(), dataStr.length());

		qiniuToken = GsonUtil.fromGson(json, QiNiuToken.class);

	}
	public void getQiNiuToken() {
		GetQiNiuTokenProxy p = new GetQiNiuTokenProxy(ReqCommand.REQ_GET_QINIU_TOKEN,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.execute("640");
		sendProxy(p);
	}
	/**
	 * Both request paths pass the same argument to execute; this one hands the reply to the caller
	 * and does not store a token here.
	 */
	public ReqReply getQiNiuTokenSync() {
		GetQiNiuTokenProxy p = new GetQiNiuTokenProxy(ReqCommand.REQ_GET_QINIU_TOKEN,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.execute("640");
		return p.syncSendData();
	}	
	public String getQiNiuTokenString() {
		return qiniuToken.token;
	}
	public static class QiNiuToken {
		public String token;
    }	
}
