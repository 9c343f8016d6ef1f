/*
 * Parses every reply into one object of the response class given at construction, whatever the
 * command, and keeps the latest for getResponse. Subclasses build a proxy and pass it to request,
 * which hands it to sendProxy.
 */
package com.dallarel.app.model;

import com.dallarel.app.model.discover.IResponseModel;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.service.SvnApi;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

public abstract class AbstractResponseModel<U> extends AbstractReqModel implements IResponseModel<U> {

    public AbstractResponseModel(RequestHandler toUIHandler, Class<U> responseClass) {
        super(toUIHandler);
        this.responseClass = responseClass;
    }

    protected Class<U> responseClass;
    private U response;

    @Override
    protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
        // Each reply overwrites the one before, and getResponse returns null until the first reply
        // arrives.
        this.response = SvnApi.fromGson(dataStr, responseClass);
    }

    @Override
    public U getResponse() {
        return response;
    }

    protected void request(TornerexProxy proxy) {
        sendProxy(proxy);
    }

}
