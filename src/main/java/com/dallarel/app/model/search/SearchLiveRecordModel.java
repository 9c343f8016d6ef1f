/*
 * Loads a paged list of live records for one search id and turns each record into a FlowTag that
 * carries the record's picture and its image URL. refresh, update and getMore build a
 * SearchLiveRecordProxy and pass it to sendProxy. The parsed reply comes back through handleData,
 * which fills srcData with the raw items and uiData with the tags. A reply without callback data
 * is also written to offline storage, and handleDataOnErr replays that cached copy when a request
 * fails.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.model.OfflineOperator;
import com.dallarel.app.proxy.SearchLiveRecordProxy;
import com.dallarel.data.RecordItem;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.widget.FlowTag;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

import java.util.Arrays;

public class SearchLiveRecordModel extends AbstractListModel<RecordItem, FlowTag> {

    /**
     * Gson fills these fields by name from the reply JSON; handleData reads items and
     * getDisplayName reads name.
     */
    private static class MyData {
        public String searchid;
        public RecordItem[] items;
        public String name;
    }
    
    /**
     * Holds the last parsed reply, replaced on every success and on every offline replay; it is
     * null until the first one.
     */
    private MyData myData;
    protected long searchId;
    
    public SearchLiveRecordModel(RequestHandler toUIHandler, long searchId, int reqLength) {
        super(toUIHandler, reqLength, RecordItem[].class);
        this.searchId = searchId;
    }
    
    @Override
    protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
        // There are two paths: with callbackData, the raw JSON is stored under "data" and the
        // items are applied without changing hasMore or the cache; without it, hasMore is set from
        // the page and the JSON is cached before the items are applied.
        myData = GsonUtil.fromGson(dataStr, MyData.class);
        
        if (callbackData != null) {
            RecordItem[] items = myData == null ? null : myData.items;
            callbackData.put("data", dataStr);
            
            if (items != null) {
                handleSrcData(cmd, items, callbackData);
                handleUIData(cmd, items, callbackData);
            }
        } 
        else {
            // Any non-empty page sets hasMore to true, so a 20-item page and a 3-item page both
            // keep paging on; only an empty page stops it.
            if (myData != null && myData.items != null && myData.items.length != 0) {
                setHasMore(true);
            }
            else {
                setHasMore(false);
            }
            
            if (myData != null && myData.items != null) {
                // The raw string, not the parsed object, is cached, so handleDataOnErr can parse
                // it again with the same code.
                if (offlineKey != null && isCanOperateOfflineData(cmd)) {
                    OfflineOperator.write(offlineKey, dataStr);
                }
                
                handleSrcData(cmd, myData.items, callbackData);
                handleUIData(cmd, myData.items, callbackData);
            }
        }
    }

    @Override
    protected int handleDataOnErr(int cmd, int errCode, String errMsg, CallbackData callbackData,
            AbstractProxyId proxyId) {
        if (!isCanOperateOfflineData(cmd)) {
            return super.handleDataOnErr(cmd, errCode, errMsg, callbackData, proxyId);
        }

        // Replays the cached JSON with null callback data, and returning 0 in place of the base
        // result reports the request as handled.
        String dataStr = OfflineOperator.read(offlineKey);
        
        if (dataStr != null) {
            myData = GsonUtil.fromGson(dataStr, MyData.class);
            
            if (myData != null) {
                handleSrcData(cmd, myData.items, null);
                handleUIData(cmd, myData.items, null);
                
                return 0;
            }
        }
        
        return super.handleDataOnErr(cmd, errCode, errMsg, callbackData, proxyId);
    }
    
    @Override
    protected void handleSrcData(int cmd, RecordItem[] datas, CallbackData callbackData) {
        // Get and update clear srcData and then fall through to the more case, so a first page
        // replaces the list while a later page appends to it.
        switch (cmd) {
        case ReqCommand.REQ_GET_SEARCH_RECORD_LIST:
        case ReqCommand.REQ_UPDATE_SEARCH_RECORD_LIST:
            srcData.clear();
        case ReqCommand.REQ_MORE_SEARCH_RECORD_LIST:
            srcData.addAll(Arrays.asList(datas));
            break;
        }

    }
    
    @Override
    protected void handleUIData(int cmd, RecordItem[] datas, CallbackData callbackData) {
        switch (cmd) {
        case ReqCommand.REQ_GET_SEARCH_RECORD_LIST:
        case ReqCommand.REQ_UPDATE_SEARCH_RECORD_LIST:
            uiData.clear();
        case ReqCommand.REQ_MORE_SEARCH_RECORD_LIST:
            // Each record becomes one tag holding the record's pic and a URL built from its
            // picdomain and picfile, so pic must be non-null for every item.
            for (int i=0; i<datas.length; ++i) {
                FlowTag flowTag = new FlowTag();
                
                flowTag.setRecord(datas[i].pic);
                flowTag.setUrl(PicUrlUtil.getLiveRecordUrl(datas[i].pic.picdomain, datas[i].pic.picfile));
                
                uiData.add(flowTag);
            }
        }

    }
    
    public String getDisplayName() {
        // Reads the name from the latest reply; myData is null until handleData or an offline
        // replay has run.
        return myData.name;
    }

    @Override
    public void refresh() {
        
        SearchLiveRecordProxy p = new SearchLiveRecordProxy(ReqCommand.REQ_GET_SEARCH_RECORD_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.reqLiveRecordDatas(0, searchId, reqLength, 1);
        
        sendProxy(p);
    }

    @Override
    public void update() {
        
        // Uses the same command as refresh, so its reply also goes through the clearing branch.
        SearchLiveRecordProxy p = new SearchLiveRecordProxy(ReqCommand.REQ_GET_SEARCH_RECORD_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.reqLiveRecordDatas(0, searchId, reqLength, 1);
        
        sendProxy(p);
    }

    @Override
    public void getMore() {
        // With nothing loaded there is no last id to page from, so a full refresh runs instead.
        if (null == srcData || srcData.size() == 0) {
            refresh();
            return;
        }
        
        SearchLiveRecordProxy p = new SearchLiveRecordProxy(ReqCommand.REQ_MORE_SEARCH_RECORD_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        // The id of the last loaded record is the cursor for the next page.
        p.getMoreLiveRecordDatas(srcData.get(srcData.size() - 1).id, reqLength, searchId);
        
        sendProxy(p);
    }
}
