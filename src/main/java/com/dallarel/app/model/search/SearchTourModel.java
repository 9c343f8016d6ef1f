/*
 * Searches tours by a text key and pages through the results with a numeric offset kept in start.
 * search stores the key and calls refresh. refresh and update reset start to 0, and each applied
 * page moves it on by reqLength. srcData holds the tours and uiData is made the same list object,
 * so both views always match.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.proxy.SearchTourProxy;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.data.IDataSource;
import com.dallarel.util.api.APIUtil;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;
import java.util.List;

public class SearchTourModel extends AbstractListModel<Tour, Tour> 
        implements IDataSource<Tour>, APIUtil.CompareT<Tour> {

    public SearchTourModel(RequestHandler toUIHandler, int reqLength) {
        super(toUIHandler, reqLength, Tour[].class);
    }

    private String key;
    /**
     * Offset for the next request. For example, with reqLength 20 a refresh asks from 0, the reply
     * moves start to 20, and getMore then asks from 20. It grows by reqLength per page even when
     * fewer items came back.
     */
    private int start;

    @Override
    public void refresh() {
        start = 0;
        
        SearchTourProxy p = new SearchTourProxy(ReqCommand.REQ_SEARCH_TOUR, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.refresh(start, reqLength, key);
        sendProxy(p, false);
    }
    
    public void search(String key) {
        this.key = key;
        refresh();
    }

    @Override
    public List<? extends Tour> getData() {
        return getSrcData();
    }
    
    @Override
    public void clear() {        
        // After handleUIData the two fields refer to one list, so clearing either empties both.
        srcData.clear();
        uiData.clear();
    }

    @Override
    public void getMore() {
        // Nothing loaded yet means there is no page to follow, so a full refresh runs instead.
        if (null == srcData || srcData.size() == 0) {
            refresh();
            return;
        }

        SearchTourProxy p = new SearchTourProxy(ReqCommand.REQ_MORE_SEARCH_TOUR, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.getMore(start, reqLength, key);
        sendProxy(p, false);
        
    }

    @Override
    public boolean hasMore() {
        return hasMoreData();
    }
    
    @Override
    protected void handleSrcData(int cmd, Tour[] datas, CallbackData callbackData) {
        switch (cmd) {
        case ReqCommand.REQ_SEARCH_TOUR:
        case ReqCommand.REQ_UPDATE_SEARCH_TOUR:
            srcData.clear();
        case ReqCommand.REQ_MORE_SEARCH_TOUR:
            // start advances here, when the reply is applied and not when the request is sent, so
            // a failed getMore leaves the offset unchanged.
            start += reqLength;
            srcData.addAll(Arrays.asList(datas));
            break;
        }
    }

    @Override
    protected void handleUIData(int cmd, Tour[] datas, CallbackData callbackData) {
        // uiData becomes the very same list as srcData, so later changes to either show in both.
        uiData = srcData;
    }

    @Override
    public boolean compare(Tour first, Tour second) {
        // Two tours match when both are non-null and share an id.
        return first != null && second != null && first.id == second.id;
    }

    @Override
    public void update() {
        start = 0;
        
        SearchTourProxy p = new SearchTourProxy(ReqCommand.REQ_UPDATE_SEARCH_TOUR, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.refresh(start, reqLength, key);
        sendProxy(p, false);
    }
}
