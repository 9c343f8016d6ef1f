/*
 * Loads the list of interest tags and sends subscription changes. getInterests issues
 * REQ_GET_INTEREST. handleData parses that reply into InterestTagResponse, and createDateForUI
 * then exposes its list as `data`, turning the numeric isSubscribe flag into the isSubscribed and
 * isUISelected booleans. Subscribe requests go through subscribeInterests, and their replies
 * change no state here.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetInterestsProxy;
import com.dallarel.app.proxy.SubScribeInterestProxy;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.v6.InterestTag;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.service.network.http.data.ReqReply;

public class SubscribeInterestModel extends AbstractModel {
	private InterestTagResponse response;
	private InterestTag[] data;
	
	public SubscribeInterestModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}
	
	@Override
	protected void handleData(ReqReply reply, CallbackData callbackData) {
		int cmdId = reply.getProxyId().getCmd();
		
		// Only REQ_GET_INTEREST replies update response and data; other commands pass through
		// without effect.
		switch(cmdId) {
		case ReqCommand.REQ_GET_INTEREST:
			response = SvnApi.fromGson(reply.getContent(), InterestTagResponse.class);
			createDateForUI();
			break;
		}
	}	
	
	public InterestTagResponse getResponse() {
		return response;
	}
	
	public InterestTag[] getData() {
		return data;
	}
	
	public static class InterestTagResponse {
		public InterestTag[] list;
	}
	
	/**
	 * data becomes null when the response or its list is missing or empty, so callers of getData
	 * must check for null. The array is the response's own array, so the flags are set on the same
	 * objects that getResponse returns. Any nonzero isSubscribe, for example 2, counts as
	 * subscribed.
	 */
	private void createDateForUI() {
		if (response == null || response.list == null || response.list.length == 0) {
			data = null;
			return;
		}
		data = response.list;
		for (int i=0; i<data.length; i++) {
			if (data[i].isSubscribe == 0) {
				data[i].isSubscribed = false;
				data[i].isUISelected = false;
			}else {
				data[i].isSubscribed = true;
				data[i].isUISelected = true;
			}
		}
	}
	
	public void getInterests() {
		GetInterestsProxy p = new GetInterestsProxy(ReqCommand.REQ_GET_INTEREST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		sendProxy(p);
	}
	
	public void subscribeInterests(String addIds, String delIds) {
		SubScribeInterestProxy p = new SubScribeInterestProxy(ReqCommand.REQ_SUBSCRIBE_INTEREST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.subScribeInterestProxy(addIds, delIds);
		sendProxy(p);
	}
	
	/**
	 * One id goes into the add or the delete slot, and the other slot is an empty string. For
	 * example, subscribeInterest("7", false) sends add "" and delete "7".
	 */
	public void subscribeInterest(String id, boolean isAdd) {
		if (isAdd) {
			subscribeInterests(id, "");
		} else {
			subscribeInterests("", id);
		}
	}
}
