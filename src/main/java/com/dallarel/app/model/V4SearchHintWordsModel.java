/*
 * Loads search hint tags and keeps the last usable reply in offline storage under its own key.
 * getHintWords sends REQ_SEARCH_HINT_V4. handleData parses the reply into hintData and calls
 * parseInfo on each entry. On a client error, handleDataOnErr replays the cached string, and
 * getHintData tries memory before the cache.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.SearchHintProxy;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.V4SearchHintWord;
import com.dallarel.framework.comm.ReqHandler;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class V4SearchHintWordsModel extends AbstractReqModel {

	private static final String myOfflineKey = "v4_searchtag";
	
	public V4SearchHintWordsModel(ReqHandler toUIHandler) {
		super(toUIHandler);
	}
	private List<V4SearchHintWord> hintData = null;
	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData,AbstractProxyId proxyId) {

		switch(cmd) {
		case ReqCommand.REQ_SEARCH_HINT_V4:{
			// convertData here returns null for a null or empty parse, so only a reply holding at
			// least one word overwrites the cache, and a blank reply leaves the older cache in
			// place.
			hintData = convertData(dataStr);
			if(null != hintData)
			OfflineOperator.write(myOfflineKey, dataStr);
			if (null != hintData)
				for (V4SearchHintWord v : hintData)
					v.parseInfo();
			Dbg.log(Dbg.SCOPE.TEST, "V4 API " + (hintData == null ? "null " : hintData.size()));
			break;
		}
		default: break;
		}
	}
	
	@Override
	protected int handleDataOnErr(int cmd, int err, String errmsg, CallbackData cb, AbstractProxyId proxyId){
		int r;
		// The case block has no break of its own, so a non-client error or an absent cache falls
		// into default and takes the superclass result, while a replayed cache returns 0.
		switch (cmd) {
		case ReqCommand.REQ_SEARCH_HINT_V4:{
			// on a client-side error fall back to the cached response
			if (ClientErr.isClientError(err)){
				String temp = OfflineOperator.read(myOfflineKey);
				if (temp != null) {
					handleData(cmd, temp, cb, null);
					r = 0;
					break;
				}
			}
		}
		default:
			r = super.handleDataOnErr(cmd, err, errmsg, cb, proxyId);
		}
		return r;
	}
	
	public List<V4SearchHintWord> convertData(String dataStr){
		V4SearchHintWord[] data = SvnApi.fromGson(dataStr, V4SearchHintWord[].class);
		if (data == null || data.length == 0){
			return null;
		}else {
			return new ArrayList<V4SearchHintWord>(Arrays.asList(data));
		}
	}

	
	public void getHintWords(){
		SearchHintProxy proxy = new SearchHintProxy(ReqCommand.REQ_SEARCH_HINT_V4, AbstractProxy.REQUEST_METHOD.APACHE_GET, this,0);
		proxy.getSearchWords();
		sendProxy(proxy);
	}
	
	public List<V4SearchHintWord> getHintData(){
		// An empty in-memory list counts as absent, so the cache is consulted again.
		if (hintData != null && hintData.size() != 0){
			return hintData;
		}
		String temp = OfflineOperator.read(myOfflineKey);
		if (temp != null && temp.length() > 0){
			V4SearchHintWord[] datas = SvnApi.fromGson(temp, V4SearchHintWord[].class);
			if (datas == null || datas.length == 0) {
				return null;
			} else {
				hintData = Arrays.asList(datas);
				if (null != hintData) {
					for (V4SearchHintWord v : hintData) {
						v.parseInfo();
					}
				}
				return hintData;
			}

		}
		return null;

	}

	/**
	 * Setting null or an empty list makes the next getHintData fall back to the cache.
	 */
	public void setHintData(List<V4SearchHintWord> data){
		hintData = data;
	}
}
