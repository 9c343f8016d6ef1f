/*
 * Paged search for destination tours by key. search stores the key and calls refresh, which asks
 * for reqLength items from offset 0. getMore asks for the next page, starting at srcData.size().
 * handleSrcData clears the list on a refresh reply and appends on both kinds of reply, and uiData
 * shares srcData. compare lets a caller match two tours by id.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.proxy.SearchDestinationProxy;
import com.dallarel.data.DestinationTour;
import com.dallarel.framework.comm.ReqHandler;
import com.dallarel.util.api.APIUtil;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

@Deprecated
public class SearchDestinationModel extends AbstractListModel<DestinationTour, DestinationTour> implements APIUtil.CompareT<DestinationTour>{
	
	/**
	 * Read by both refresh and getMore, so changing it between pages mixes results from different
	 * keys.
	 */
	public String key;
	public SearchDestinationModel(ReqHandler toUIHandler, int reqLength) {
		super(toUIHandler, reqLength, DestinationTour[].class);
	}
	
	@Override
	public void refresh() {
		SearchDestinationProxy p = new SearchDestinationProxy(ReqCommand.REQ_SEARCH_DEST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.refresh(0L,reqLength,key);
		sendProxy(p, false);
	}
	public void search(String key) {
		this.key = key;
		refresh();
	}
	@Override
	public void getMore() {
		SearchDestinationProxy p = new SearchDestinationProxy(ReqCommand.REQ_MORE_SEARCH_DEST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// The offset is the number of items already held. With 20 loaded and reqLength 20, this
		// asks for 20 more starting at offset 20.
		p.getMore(srcData.size(),reqLength,key);
		sendProxy(p, false);
	}

	@Override
	protected void handleSrcData(int cmd, DestinationTour[] datas,
			CallbackData callbackData) {
		switch(cmd){
		case ReqCommand.REQ_SEARCH_DEST:
			srcData.clear();
			// refresh falls through to append the new page
		case ReqCommand.REQ_MORE_SEARCH_DEST:
			srcData.addAll(Arrays.asList(datas));                                                  
			break;
		}
	}

	@Override
	protected void handleUIData(int cmd, DestinationTour[] datas,
			CallbackData callbackData) {
		uiData = srcData;
	}

	@Override
	public boolean compare(DestinationTour first, DestinationTour second) {
	
		// A null on either side counts as no match.
		return first!=null&&second!=null&&first.getId()==second.getId();
	}

}
