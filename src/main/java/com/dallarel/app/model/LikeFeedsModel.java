/*
 * Sends like and unlike requests for records through LikeRecordProxy, with each call building and
 * sending one proxy. The methods differ only in the command they use and the third argument passed
 * to execute. handleData is empty, so replies are neither parsed nor stored here.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.LikeRecordProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

/***
 *
 * 用来处理  想去  去过  记录  的点赞动作
 *
 */

public class LikeFeedsModel extends AbstractReqModel{

	public LikeFeedsModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}


	public void likeWantGoRecord(long wantId,boolean isLike){
		// This method and likeVisitedRecord both use the literal command 57 and differ only in the
		// third execute argument, 15 and 16.
		LikeRecordProxy p=new LikeRecordProxy(57,AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
		p.execute(wantId, isLike,15);
		sendProxy(p);
	}
	public void likeVisitedRecord(long wantId,boolean isLike){
		LikeRecordProxy p=new LikeRecordProxy(57,AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
		p.execute(wantId, isLike,16);
		sendProxy(p);
	}

	public void likeRecord(long recordId,boolean isLike){
		LikeRecordProxy proxy=new LikeRecordProxy(ReqCommand.REQ_LIKE_RECORD,AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
		// Uses the ReqCommand constant instead of the literal 57, and passes 1 as the third
		// argument.
		proxy.execute(recordId, isLike,1);
		sendProxy(proxy);
	}

	@Override
	protected void handleData(int cmd, String dataStr,
			CallbackData callbackData, AbstractProxyId proxyId) {

	}




}
