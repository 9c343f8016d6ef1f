/*
 * Fetches one glory response from the server and keeps the parsed result for callers. requestGlory
 * sends the request. When its reply comes back, handleData parses it with SvnApi.fromGson into
 * gloryResponse, which getGloryResponse returns until the next reply replaces it.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetGloryProxy;
import com.dallarel.app.response.GetGloryResponse;
import com.dallarel.app.service.SvnApi;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class GetGloryModel extends AbstractReqModel {
    private GetGloryResponse gloryResponse;

    public GetGloryModel(ReqHandler toUIHandler) {
        super(toUIHandler);
    }

    @Override
    protected void handleData(int cmd, String dataStr, CallbackData callbackData,
                              AbstractProxyId proxyId) {

        switch (cmd) {
            case ReqCommand.REQ_GET_GLORY:
                gloryResponse = SvnApi.fromGson(dataStr, GetGloryResponse.class);
                break;
        }
    }

    /**
     * Returns null until the first REQ_GET_GLORY reply has been handled.
     */
    public GetGloryResponse getGloryResponse() {
        return gloryResponse;
    }

    public void requestGlory() {
        GetGloryProxy proxy = new GetGloryProxy(ReqCommand.REQ_GET_GLORY,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.refresh();
        sendProxy(proxy);
    }

}
