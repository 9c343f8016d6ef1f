/*
 * Loads a paged list of plaza items for one search id and wraps each item's tour in a FeedTour for
 * display. refresh and update request the first page, and getMore pages on from the last loaded
 * id. Replies arrive in handleData, which parses a SearchTourResponse, keeps it for getTitle, and
 * feeds its items to handleSrcData and handleUIData. Replies without callback data set hasMore and
 * are cached under offlineKey, and handleDataOnErr falls back to that cache on failure.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.model.OfflineOperator;
import com.dallarel.app.proxy.SearchTourListProxy;
import com.dallarel.data.FeedTour;
import com.dallarel.data.PlazaItem;
import com.dallarel.data.SearchTourResponse;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

import java.util.Arrays;

public class SearchTourListModel extends AbstractListModel<PlazaItem, FeedTour> {

    public SearchTourListModel(RequestHandler toUIHandler, int reqLength, long searchId) {
        super(toUIHandler, reqLength, PlazaItem[].class);
        this.searchId = searchId;
    }

    protected long searchId;
    /**
     * Last parsed reply, also replaced by an offline replay; getTitle reads its name.
     */
    protected SearchTourResponse data;
    
    @Override
    protected void handleSrcData(int cmd, PlazaItem[] datas, CallbackData callbackData) {
        // Get and update clear srcData before falling through to append, so they replace the list;
        // more only appends.
        switch (cmd) {
        case ReqCommand.REQ_GET_SEARCH_TOUR_LIST:
        case ReqCommand.REQ_UPDATE_SEARCH_TOUR_LIST:
            srcData.clear();
        case ReqCommand.REQ_MORE_SEARCH_TOUR_LIST:
            srcData.addAll(Arrays.asList(datas));
            break;
        }
    }

    @Override
    protected void handleUIData(int cmd, PlazaItem[] datas, CallbackData callbackData) {
        switch (cmd) {
        case ReqCommand.REQ_GET_SEARCH_TOUR_LIST:
        case ReqCommand.REQ_UPDATE_SEARCH_TOUR_LIST:
            uiData.clear();
        case ReqCommand.REQ_MORE_SEARCH_TOUR_LIST:
            // One FeedTour is built per item from that item's tour, which keeps uiData in step
            // with srcData item for item.
            for (int i=0; i<datas.length; ++i) {
                uiData.add(new FeedTour(datas[i].tour));
            }
            break;
        }
    }

    @Override
    public void refresh() {
        SearchTourListProxy proxy = new SearchTourListProxy(ReqCommand.REQ_GET_SEARCH_TOUR_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.refresh(searchId, 0, reqLength, 1);
        sendProxy(proxy);
    }

    @Override
    public void update() {
        // Sends the same request as refresh but under the update command; both end up clearing and
        // refilling the lists.
        SearchTourListProxy proxy = new SearchTourListProxy(ReqCommand.REQ_UPDATE_SEARCH_TOUR_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.refresh(searchId, 0, reqLength, 1);
        sendProxy(proxy);
    }

    @Override
    public void getMore() {
        // An empty list has no last id, so getMore falls back to a full refresh.
        if (null == srcData || srcData.size() == 0) {
            refresh();
            return;
        }
        SearchTourListProxy proxy = new SearchTourListProxy(ReqCommand.REQ_MORE_SEARCH_TOUR_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        // The id of the last item in srcData is the cursor for the next page.
        proxy.getMore(searchId, srcData.get(srcData.size() - 1).id, reqLength);
        sendProxy(proxy);
    }

    @Override
    protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
        data = GsonUtil.fromGson(dataStr, SearchTourResponse.class);
        
        // With callback data, the raw JSON goes under "data" and the items are applied without
        // touching hasMore or the offline cache.
        if (callbackData != null) {
            PlazaItem[] items = data == null ? null : data.getItems();
            callbackData.put("data", dataStr);
            
            if (items != null) {
                handleSrcData(cmd, items, callbackData);
                handleUIData(cmd, items, callbackData);
            }
        } 
        else {
            // hasMore stays true while pages come back non-empty; the first empty page turns it
            // off.
            if (data != null && data.getItems() != null && data.getItems().length != 0) {
                setHasMore(true);
            }
            else {
                setHasMore(false);
            }
            
            if (data != null && data.getItems() != null) {
                // Only replies whose command allows offline data are written, keyed by offlineKey,
                // as the raw JSON string.
                if (offlineKey != null && isCanOperateOfflineData(cmd)) {
                    OfflineOperator.write(offlineKey, dataStr);
                }
                
                handleSrcData(cmd, data.getItems(), callbackData);
                handleUIData(cmd, data.getItems(), callbackData);
            }
        }
    }

    @Override
    protected int handleDataOnErr(int cmd, int errCode, String errMsg, CallbackData callbackData,
            AbstractProxyId proxyId) {
        if (!isCanOperateOfflineData(cmd)) {
            return super.handleDataOnErr(cmd, errCode, errMsg, callbackData, proxyId);
        }

        // On failure for an offline-capable command, the cached JSON is parsed and applied as if
        // it were a fresh reply, and 0 is returned in place of the base error result.
        String dataStr = OfflineOperator.read(offlineKey);
        
        if (dataStr != null) {
            data = GsonUtil.fromGson(dataStr, SearchTourResponse.class);
            
            if (data.getItems() != null) {
                handleSrcData(cmd, data.getItems(), callbackData);
                handleUIData(cmd, data.getItems(), callbackData);
                
                return 0;
            }
        }
        
        return super.handleDataOnErr(cmd, errCode, errMsg, callbackData, proxyId);
    }
    
    
    public String getTitle() {
        // Returns an empty string until a reply has been parsed.
        return data == null ? "" : data.getName();
    }
}
