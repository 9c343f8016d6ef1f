/*
 * Fetches update and reminder status into a single UpdatesData field, read through getUpdatesData.
 * The three sync methods send REQ_GET_MY_UPDATE_STATUS through syncSendData, parse the reply
 * content themselves and return whether that worked. getFriendUpdate sends asynchronously, and its
 * reply is parsed in handleData. Parsing uses either GsonUtil with DateGsonAdapter registered
 * first, or SvnApi.fromGson, depending on the method.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.UpdateRemindProxy;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.UpdatesData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.service.network.http.data.ReqReply;
import com.tornerex.lib.util.GsonUtil;

import java.util.Date;

public class GetUpdateModel extends AbstractReqModel {

	public GetUpdateModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}

	/**
	 * Stays null until a reply is parsed; each parse replaces the previous value.
	 */
	private UpdatesData updatesData;

	@Override
	protected void handleData(int cmd, String dataStr,
			CallbackData callbackData, AbstractProxyId proxyId) {
		  switch(cmd) {
		  case ReqCommand.REQ_GET_MY_UPDATE_STATUS:
			      Class<Date> dateClass = Date.class;
				    DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
				    // The adapter is registered before fromGson, so Date fields in UpdatesData are
				    // parsed by DateGsonAdapter.
				    GsonUtil.registerTypeAdapter(dateClass, dateGsonAdaper);

				    updatesData = GsonUtil.fromGson(dataStr, UpdatesData.class);

			      break;
	     }


	}
	public boolean syncGetFeedAndMessageUpdates(long feedPrivateId) {
		boolean isOK=false;
		UpdateRemindProxy proxy = new UpdateRemindProxy(ReqCommand.REQ_GET_MY_UPDATE_STATUS,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.executeFeedAndMsg(feedPrivateId);
		ReqReply reply = proxy.syncSendData();
		// When the reply is not OK, updatesData keeps its previous value and false is returned.
		if(reply.isOK()) {
			String dataStr=reply.getContent();
		  Class<Date> dateClass = Date.class;
	    DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
	    GsonUtil.registerTypeAdapter(dateClass, dateGsonAdaper);

	    updatesData = GsonUtil.fromGson(dataStr, UpdatesData.class);
	    // Here success means only that the reply was OK; the parsed value is not checked.
	    isOK=true;
		}
		return isOK;
	}

	public boolean syncGetAllUpdates(long feedPrivateId, long evtPrivateId) {
		boolean isOK=false;
		UpdateRemindProxy proxy = new UpdateRemindProxy(ReqCommand.REQ_GET_MY_UPDATE_STATUS,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.executeAll(feedPrivateId, evtPrivateId);
		ReqReply reply = proxy.syncSendData();
		if(reply.isOK()) {
			String dataStr=reply.getContent();
			updatesData = SvnApi.fromGson(dataStr,UpdatesData.class);
			// Success also needs a non-null parse result from SvnApi.fromGson.
			isOK=updatesData!=null;
		}
		return isOK;
	}
	public boolean syncGetAppEventUpdate() {
		boolean isOK=false;
		UpdateRemindProxy proxy = new UpdateRemindProxy(ReqCommand.REQ_GET_MY_UPDATE_STATUS,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.execute();
		ReqReply reply = proxy.syncSendData();
		if(reply.isOK()) {
			String dataStr=reply.getContent();
			updatesData = SvnApi.fromGson(dataStr,UpdatesData.class);
			isOK=updatesData!=null;
		}
		return isOK;
	}
	public void getFriendUpdate() {
		UpdateRemindProxy proxy = new UpdateRemindProxy(ReqCommand.REQ_GET_MY_UPDATE_STATUS,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// The result arrives later through handleData, not as a return value.
		proxy.getNewFriends();
		sendProxy(proxy);
	}

  public UpdatesData getUpdatesData() {
  	return updatesData;
  }
}
