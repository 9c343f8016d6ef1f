/*
 * Fetches one want-go or visited item by an id and type that are both fixed at construction, and
 * parses the REQ_GET_WANTGO_SIMPLE response into CommentWantGoData for getData. data stays null
 * until that response is handled.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.SimpleWantgoVisitedProxy;
import com.dallarel.data.wantgo.CommentWantGoData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

public class SimpleWantgoVisitedModel extends AbstractReqModel {

    private long id;
    private int type;
    private CommentWantGoData data;

    public SimpleWantgoVisitedModel(long id, int type, RequestHandler toUIHandler) {
        super(toUIHandler);
        this.id = id;
        this.type = type;
    }

    public void getItem() {
        SimpleWantgoVisitedProxy p = new SimpleWantgoVisitedProxy(ReqCommand.REQ_GET_WANTGO_SIMPLE,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.getItem(id, type);
        sendProxy(p);
    }

    @Override
    protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
        switch(cmd){
        case ReqCommand.REQ_GET_WANTGO_SIMPLE:
            // A fresh CommentWantGoData object is registered as the adapter for its own class
            // before each parse, so fromGson builds the result through that object rather than by
            // plain field mapping.
            GsonUtil.registerTypeAdapter(CommentWantGoData.class, new CommentWantGoData());
            data = GsonUtil.fromGson(dataStr, CommentWantGoData.class);
            break;
        }
    }

    public CommentWantGoData getData() {
        return data;
    }

}
