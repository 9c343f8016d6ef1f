/*
 * Paged locality search for a key given at construction. refresh and update both ask for reqLength
 * items from offset 0, each under its own command. getMore asks for the next page from
 * srcData.size(), or calls refresh when nothing is loaded yet. Refresh and update replies clear
 * srcData before appending, while more replies only append. uiData refers to the same list as
 * srcData.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.proxy.SearchLocalityProxy;
import com.dallarel.data.feed.LocalityItem;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class SearchLocalityModel extends AbstractListModel<LocalityItem, LocalityItem> {

	private String key;
	
	public SearchLocalityModel(ReqHandler toUIHandler, String key) {
		super(toUIHandler, LocalityItem[].class);
		setKey(key);
	}

	@Override
	protected void handleSrcData(int cmd, LocalityItem[] datas, CallbackData callbackData) {
		switch (cmd) {
        case ReqCommand.REQ_SEARCH_LOCALITY:
        case ReqCommand.REQ_UPDATE_SEARCH_LOCALITY:
        	// Clearing first means a refresh or update reply leaves exactly one page in the list.
        	srcData.clear();
        	// refresh and update fall through to append the new page
        case ReqCommand.REQ_MORE_SEARCH_LOCALITY:
        	srcData.addAll(Arrays.asList(datas));
            break;}
	}

	@Override
	protected void handleUIData(int cmd, LocalityItem[] datas,CallbackData callbackData) {
		uiData = srcData;
	}
	
	@Override
    public void refresh() {
        SearchLocalityProxy p = new SearchLocalityProxy(ReqCommand.REQ_SEARCH_LOCALITY,	AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.refresh(0L, this.reqLength, key);
        sendProxy(p, false);
    }

	@Override
	public void update() {
		 // Sends the same request as refresh under the update command. handleSrcData treats both
		 // replies the same way.
		 SearchLocalityProxy p = new SearchLocalityProxy(ReqCommand.REQ_UPDATE_SEARCH_LOCALITY,	AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
	        p.refresh(0L,this.reqLength, key);
	        sendProxy(p, false);
	}

	@Override
	public void getMore() {
		// An empty list means no first page has arrived, so this starts from offset 0 through
		// refresh.
		if (srcData.size() == 0) {
			this.refresh();
		} else {
			SearchLocalityProxy p = new SearchLocalityProxy(ReqCommand.REQ_MORE_SEARCH_LOCALITY,  AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
			// For example, with 15 items loaded and reqLength 15, this asks for 15 more starting
			// at offset 15.
			p.getMore(srcData.size(), this.reqLength, key);
			sendProxy(p, false);
		}
	}

	/**
	 * Changing the key does not clear the loaded items. Call refresh after it so that getMore does
	 * not append results for the new key to the old ones.
	 */
	public void setKey(String key) {
		this.key = key;
	}
}
