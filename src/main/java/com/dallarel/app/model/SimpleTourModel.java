/*
 * Fetches a brief tour by the id given at construction and sends like or unlike requests for it.
 * The REQ_GET_TOUR_SIMPLE response is parsed into a Tour for getData, which is null until then;
 * each new response replaces it.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.LikeTourProxy;
import com.dallarel.app.proxy.SimpleTourProxy;
import com.dallarel.data.feed.Tour;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

public class SimpleTourModel extends AbstractReqModel {
    /**
     * Fixed at construction and has no setter, so one instance serves one tour.
     */
    protected long tourId;
    protected Tour data;

    public SimpleTourModel(long id, RequestHandler toUIHandler) {
        super(toUIHandler);
        this.tourId = id;
        data = null;
    }

    public void getTour() {
        SimpleTourProxy p = new SimpleTourProxy(ReqCommand.REQ_GET_TOUR_SIMPLE, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.getTour(tourId);
        sendProxy(p);
    }

    public void like(boolean isLike){
        LikeTourProxy p = new LikeTourProxy(ReqCommand.REQ_LIKE_TOUR, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.execute(tourId, isLike);
        sendProxy(p);
    }

    @Override
    protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
        // Like responses are not parsed; only the tour detail command updates data.
        switch(cmd){
        case ReqCommand.REQ_GET_TOUR_SIMPLE:
            data = GsonUtil.fromGson(dataStr, Tour.class);
            break;
        }
    }

    public Tour getData(){
        return data;
    }
}
