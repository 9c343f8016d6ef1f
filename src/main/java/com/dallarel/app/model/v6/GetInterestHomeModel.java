/*
 * Paged model for an interest's home page, command 49012. onBuildProxy sets up a
 * GetInterestHomeProxy with the refer data and the interest id, and getHeader reads the head block
 * from the stored InterestHomeResponse. Follow-up pages go through requestMoreData, which sends
 * the same kind of proxy with false as sendProxy's second argument.
 */
package com.dallarel.app.model.v6;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.model.discover.IResponseModel;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.proxy.discover.GetInterestHomeProxy;
import com.dallarel.app.response.discover.InterestHomeResponse;
import com.dallarel.data.discover.InterestHomeHead;
import com.dallarel.data.display.DisplayData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class GetInterestHomeModel extends AbstractPageArrayModel<DisplayData, InterestHomeResponse> implements IResponseModel<InterestHomeResponse>{
    private long interestId;
    public static final int CMD = 49012;
    
    public GetInterestHomeModel(RequestHandler toUIHandler) {
        super(toUIHandler, InterestHomeResponse.class);
    }

    /**
     * nextUrl and length are not used, so a follow-up page request is built exactly like the first
     * one.
     */
    @Override protected TornerexProxy onBuildProxy(String nextUrl, int length) {
        GetInterestHomeProxy proxy = new GetInterestHomeProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.setRefer(referData);
        proxy.setInterestHome(interestId);
        return proxy;
    }
    
    /**
     * Sends with false as the extra sendProxy flag; a null proxy is simply not sent.
     */
    @Override protected void requestMoreData(String nextUrl, int length) {
        TornerexProxy p = onBuildProxy(nextUrl, length);
        if (p != null)
            sendProxy(p, false);
    }

    public void setInterestId(long id) {
        interestId = id;
    }
    
    /**
     * Null until a response has been stored, so callers must check the result before reading the
     * head.
     */
    public InterestHomeHead getHeader() {
        return getResponse() != null ? getResponse().getHead() : null;
    }
}
