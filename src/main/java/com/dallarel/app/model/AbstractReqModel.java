/*
 * Base for the request models. It routes each reply either to handleData, with the command, body
 * and proxy id, or to handleDataOnErr, and writes the returned code back onto the reply. It also
 * holds the offlineKey and the ClickReferData shared by its subclasses.
 */
package com.dallarel.app.model;

import com.dallarel.data.ClickReferData;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.service.network.http.data.ReqReply;

abstract
public class AbstractReqModel extends AbstractModel
{
	protected String offlineKey;
	protected ClickReferData referData;
	
	public AbstractReqModel(RequestHandler h){
		super(h);
	}
	
	public AbstractReqModel(){
		// Without a handler argument, the model gets a RequestHandler built with null.
		super(new RequestHandler(null));	
	}
	
	@Override
	protected void handleData(ReqReply reply,CallbackData callbackData) {
		if(reply != null) {
			if(reply.isOK()) {
				handleData(reply.getProxyId().getCmd(), reply.getContent(), callbackData, reply.getProxyId());
			} else {
				// Subclasses return 0 after serving cached data; that value overwrites the reply's
				// original error code.
				int code = handleDataOnErr(reply.getProxyId().getCmd(), reply.getCode(), reply.getMsg(), callbackData, reply.getProxyId());
				reply.setCode(code);
			}
		}
	}
	
	abstract protected void handleData(int cmd, String dataStr,
			CallbackData callbackData, AbstractProxyId proxyId);

	protected int handleDataOnErr(int cmd, int errCode,String msg, CallbackData callbackData, AbstractProxyId proxyId) {
		return errCode;
	}

	public void setClickReferData(ClickReferData referData) {
		this.referData = referData;
	}
	
	/**
	 * This takes an AbstractProxyId, so the subclasses' isCanOperateOfflineData(int) methods are
	 * overloads and do not override it.
	 */
	public boolean isCanOperateOfflineData(AbstractProxyId proxyId) {
		return false;
	}
}
