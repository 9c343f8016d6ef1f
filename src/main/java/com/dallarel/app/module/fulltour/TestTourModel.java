/*
 * Fetches one tour's detail through TestTourProxy and keeps the parsed result. requestTour builds
 * and sends the request with this model as the receiver. handleData then parses that command's
 * response into FullTourMainData, which getData returns.
 */
package com.dallarel.app.module.fulltour;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractReqModel;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.data.FullTourMainData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

public class TestTourModel extends AbstractReqModel {
    
    /**
     * Null until a REQ_GET_TOUR_DETAIL response has been parsed; each new response replaces it.
     */
    private FullTourMainData data = null;

    public TestTourModel(RequestHandler handler) {
        super(handler);

    }
    @Override
    protected void handleData(int cmd, String data, CallbackData cbdata,
            AbstractProxyId proxyId) {
        new DateGsonAdapter();
        // Responses to any other command are ignored.
        switch (cmd) {
        case ReqCommand.REQ_GET_TOUR_DETAIL:
            this.data = GsonUtil.fromGson(data, FullTourMainData.class);
            break;

        default:
            break;
        }
    }
    @Override
    protected int handleDataOnErr(int cmd, int errcode, String errmsg,
            CallbackData cbData, AbstractProxyId proxyId) {
        return super.handleDataOnErr(cmd, errcode, errmsg, cbData, proxyId);
    }
    public FullTourMainData getData() {
        return data;
    }
    
    public void requestTour(long tourId) {
        TestTourProxy proxy = new TestTourProxy(ReqCommand.REQ_GET_TOUR_DETAIL, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.getTour(tourId);
        sendProxy(proxy);
       
    }
}
