/*
 * Loads one subject's home data with command 49005. request sends a SubjectHomeProxy using GET for
 * the current subjectId, handleData parses the returned text into a SubjectHomeResponse, and
 * getResponse gives back the latest one. Call setSubjectId before request, because the id is read
 * when the proxy is built.
 */
package com.dallarel.app.model.v6;

import com.dallarel.app.model.AbstractReqModel;
import com.dallarel.app.model.discover.IResponseModel;
import com.dallarel.app.proxy.v6.SubjectHomeProxy;
import com.dallarel.app.response.v6.SubjectHomeResponse;
import com.dallarel.app.service.SvnApi;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class SubjectHomeModel extends AbstractReqModel implements IResponseModel<SubjectHomeResponse>{
    /**
     * Replaced on every handled reply, and null before the first.
     */
    private SubjectHomeResponse response;
    private long subjectId;
    public static final int CMD = 49005;
    
    public SubjectHomeModel(RequestHandler toUIHandler) {
        super(toUIHandler);
    }

    @Override
    protected void handleData(int cmd, String data, CallbackData cb, AbstractProxyId pid) {
        // cmd is not checked, so any data routed here overwrites the stored response.
        response = SvnApi.fromGson(data, SubjectHomeResponse.class);
    }

    @Override
    public SubjectHomeResponse getResponse() {
        return response;
    }

    public void setSubjectId(long id) {
        this.subjectId = id;
    }
    
    public void request() {
        SubjectHomeProxy proxy = new SubjectHomeProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.setParam(subjectId);
        sendProxy(proxy);
    }
}
