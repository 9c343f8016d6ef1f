/*
 * Fetches search hints for a stored key: refresh() sends a GET request tagged REQ_REQUEST_HINT
 * through a new SearchProxy with this model as its callback, and the two handle methods turn a
 * returned string array into the source list and expose that same list as the UI data.
 */
package com.dallarel.app.module.search;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.proxy.SearchProxy;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class SearchHintModel extends AbstractListModel<String, String> {

	private String key;

	public SearchHintModel(ReqHandler reqHandler, String key) {
		super(reqHandler, String[].class);
		setKey(key);
	}

	@Override
	protected void handleSrcData(int cmd, String[] datas, CallbackData callbackData) {
		switch(cmd){
			case ReqCommand.REQ_REQUEST_HINT:
				// Clears before adding so each hint response replaces the previous hints instead
				// of adding to them; other commands leave the list as it is.
				srcData.clear();
				srcData.addAll(Arrays.asList(datas));
				break;

		}
	}

	@Override
	protected void handleUIData(int cmd, String[] datas,
			CallbackData callbackData) {
		// Assigns the same list object, so uiData and srcData stay one list without copying.
		uiData = srcData;
	}

	@Override
	public void refresh() {
		requestHint(key);
	}

	private void requestHint(String key){
		SearchProxy searchProxy = new SearchProxy(ReqCommand.REQ_REQUEST_HINT,AbstractProxy.REQUEST_METHOD.APACHE_GET, this);

		searchProxy.requestHint(key);
		sendProxy(searchProxy);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
