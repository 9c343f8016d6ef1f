/*
 * Fetches the list of interest tags and keeps the parsed reply. requestInterestTags sends a
 * REQ_GET_INTEREST_TAGS proxy, and handleData parses the matching reply through SvnApi.fromGson
 * into mResponse; other commands are ignored. getResponse then returns the stored reply.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetInterestTagsProxy;
import com.dallarel.app.response.GetInterestTagsResponse;
import com.dallarel.app.service.SvnApi;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class GetInterestTagsModel extends AbstractReqModel {

    private GetInterestTagsResponse mResponse;

    public GetInterestTagsModel(ReqHandler toUIHandler) {
        super(toUIHandler);
    }

    @Override
    protected void handleData(int cmd, String dataStr, CallbackData callbackData,
                              AbstractProxyId proxyId) {

        switch (cmd) {
            case ReqCommand.REQ_GET_INTEREST_TAGS:
                mResponse = SvnApi.fromGson(dataStr, GetInterestTagsResponse.class);
                break;
        }
    }

    /**
     * Returns null until a reply has arrived; each later reply replaces the previous one.
     */
    public GetInterestTagsResponse getResponse() {
        return mResponse;
    }

    public void requestInterestTags() {
        GetInterestTagsProxy proxy = new GetInterestTagsProxy(ReqCommand.REQ_GET_INTEREST_TAGS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.requestInterestTags();
        sendProxy(proxy);
    }

}
