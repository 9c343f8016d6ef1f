/*
 * Runs a paged discover search for a key and flattens the Td and Scenery arrays of each reply into
 * one list of objects for the UI. refresh asks for 50 items from offset 0 and update asks for 20.
 * Their replies clear uiData, parse the JSON into a SearchDiscoverFeed, append it, and set
 * startIndex to the size that was asked for. getMore then asks for 20 items from startIndex, and
 * each reply to it moves startIndex on by 20. While startIndex is still 0, getMore falls back to
 * refresh. hasMore tracks whether the last parsed reply held any items.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractReqModel;
import com.dallarel.app.proxy.SearchDiscoverProxy;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.discover.SearchDiscoverFeed;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.ArrayList;
import java.util.List;

public class SearchDiscoverModel extends AbstractReqModel {

    /**
     * Holds the last parsed reply. The public hasData() dereferences it, so call that only after a
     * reply has been handled.
     */
    private SearchDiscoverFeed data;
    /**
     * Offset for the next getMore request. 0 means no first page has arrived since the last
     * refresh or update.
     */
    private int startIndex;

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Set by appendData: false when the latest reply held no Td or Scenery items.
     */
    private boolean hasMore;
    private String key;


    public SearchDiscoverFeed getData() {
        return data;
    }
    
    public boolean hasData(){
        return data.getScenery()!=null && data.getScenery().length>0 ||
        		data.getTd()!=null && data.getTd().length>0;
    }
    
    private List<Object> uiData = new ArrayList<Object>();

    public SearchDiscoverModel(ReqHandler toUIHandler) {
        super(toUIHandler);
    }

    public SearchDiscoverModel(ReqHandler toUIHandler, String key) {
        super(toUIHandler);
        setKey(key);
    }

    @Override
    protected void handleData(int cmd, String dataStr,CallbackData callbackData, AbstractProxyId proxyId) {
        switch (cmd) {
        // Refresh (page of 50) and update (page of 20) replies both clear the list. The next
        // getMore starts right after the page that was received.
        case ReqCommand.REQ_GET_SEARCH_DISCOVER:
        case ReqCommand.REQ_UPDATE_SEARCH_DISCOVER: {
            uiData.clear();
            data = SvnApi.fromGson(dataStr, SearchDiscoverFeed.class);
            appendData(data);
            // For example, after a refresh reply startIndex is 50. getMore then asks for items
            // from offset 50, and its reply moves startIndex to 70.
            startIndex = cmd == ReqCommand.REQ_UPDATE_SEARCH_DISCOVER ? 20 : 50;
            break;
        }
        case ReqCommand.REQ_MORE_SEARCH_DISCOVER: {
            // The increment happens when the reply arrives, so a second getMore sent before the
            // first reply returns reuses the same offset.
            startIndex += 20;
            data = SvnApi.fromGson(dataStr, SearchDiscoverFeed.class);
            appendData(data);
            break;
        }
        }
    }

    public void refresh() {
        // Resetting here makes a getMore issued before the reply go through refresh instead of
        // asking from an old offset.
        startIndex = 0;
        SearchDiscoverProxy proxy = new SearchDiscoverProxy(
                ReqCommand.REQ_GET_SEARCH_DISCOVER,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        
        proxy.refresh(key, 0, 50);
        sendProxy(proxy, false);
    }

    public void update() {
        startIndex = 0;
        SearchDiscoverProxy proxy = new SearchDiscoverProxy(
                ReqCommand.REQ_UPDATE_SEARCH_DISCOVER,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.refresh(key, 0, 20);
        sendProxy(proxy, false);
    }

    public void getMore() {
        if (startIndex == 0) {
            this.refresh();
        } else {
            SearchDiscoverProxy p = new SearchDiscoverProxy(
                    ReqCommand.REQ_MORE_SEARCH_DISCOVER,
                    AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
            p.getMore(key, startIndex, 20);
            sendProxy(p, false);
        }
    }
    
    public void setKey(String key) {
        this.key = key;
    }

    public void appendData(SearchDiscoverFeed data) {
        if (uiData == null) uiData = new ArrayList<Object>();
        // A null or empty reply sets hasMore false and returns without adding anything. After a
        // refresh or update, the list then stays cleared.
        if(SearchDiscoverModel.this.hasData(data)){
            setHasMore(true);
        } else {
            setHasMore(false);
            return;
        }
        // Td entries are added before Scenery entries, so each page appears in that order in the
        // UI list.
        if(data.getTd()!=null && data.getTd().length>0){
            for(int i = 0 ; i < data.getTd().length; i++){
                uiData.add(data.getTd()[i]);
            }
        }
        if(data.getScenery()!=null && data.getScenery().length>0){
            for(int i = 0 ; i < data.getScenery().length; i++){
                uiData.add(data.getScenery()[i]);
            }
        }
    }

    /**
     * Null-safe check on a given feed, used by appendData. Unlike the public hasData(), it accepts
     * a null feed.
     */
    private boolean hasData(SearchDiscoverFeed data2) {
        return data2!=null && (data2.getTd()!=null && data2.getTd().length>0 ||
                data2.getScenery()!=null && data2.getScenery().length>0);
    }

    /**
     * Returns the live list rather than a copy, so pages appended later show through it.
     */
    public List<Object> getUiData() {
        if (uiData == null) uiData = new ArrayList<Object>();
        return uiData;
    }



}
