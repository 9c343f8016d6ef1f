/*
 * Pages through live-record search results from startId with the action "getSearchRecords". A
 * fetchNewer flag is sent alongside, and getMore fixes it at 0.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SearchLiveRecordProxy extends TornerexProxy {

    public SearchLiveRecordProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
        super(cmd, requestFlag, listener);

    }

    public void reqLiveRecordDatas(long startId, long tourId, int length, int fetchNew) {
        String reqKeys[] = new String[] { "submit", "startId", "fetchNewer", "length", "searchid" };
        // Values follow the key order, not the parameter order, and tourId is sent as "searchid".
        // For example, getMore(10, 20, 7) sends startId 10, fetchNewer 0, length 20, searchid 7.
        Object reqParms[] = new Object[] { "getSearchRecords", startId, fetchNew, length, tourId };
        putRequestPostBody(reqKeys, reqParms);
    }

    public void getMoreLiveRecordDatas(long startId, int length, long tourId) {
        reqLiveRecordDatas(startId, tourId, length, 0);
    }

}
