/*
 * Paged model for the subject list of one interest, command 49013. It reuses GetInterestHomeProxy
 * but calls requestInterestSubjects with the interest id, the paging cursor and the length, and
 * follow-up pages are sent with false as sendProxy's second argument.
 */
package com.dallarel.app.model.v6;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.model.discover.IResponseModel;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.proxy.discover.GetInterestHomeProxy;
import com.dallarel.app.response.discover.InterestSubjectsResponse;
import com.dallarel.data.display.DisplayData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class GetInterestSubjectsModel extends AbstractPageArrayModel<DisplayData, InterestSubjectsResponse> implements IResponseModel<InterestSubjectsResponse>{
    /**
     * Defaults to 0 until setInterestId is called.
     */
    private long interestId;
    public static final int CMD = 49013;
    
    public GetInterestSubjectsModel(RequestHandler toUIHandler) {
        super(toUIHandler, InterestSubjectsResponse.class);
    }

    /**
     * Unlike GetInterestHomeModel, nextUrl and length reach the proxy here, so each page continues
     * from the given cursor.
     */
    @Override protected TornerexProxy onBuildProxy(String nextUrl, int length) {
        GetInterestHomeProxy proxy = new GetInterestHomeProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.setRefer(referData);
        proxy.requestInterestSubjects(interestId, nextUrl, length);
        return proxy;
    }
    
    /**
     * Same flow as the home model: rebuild the proxy, then send it only if one exists.
     */
    @Override protected void requestMoreData(String nextUrl, int length) {
        TornerexProxy p = onBuildProxy(nextUrl, length);
        if (p != null)
            sendProxy(p, false);
    }

    public void setInterestId(long id) {
        interestId = id;
    }
}
