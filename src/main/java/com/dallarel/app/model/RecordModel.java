/*
 * Loads one record's details by id and sends like or unlike requests for the same id. The detail
 * response is parsed into a Record that getData returns; it stays null until a
 * REQ_GET_RECORD_DETAIL response has been handled.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.LikeRecordProxy;
import com.dallarel.app.proxy.RecordProxy;
import com.dallarel.data.feed.Record;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

public class RecordModel extends AbstractReqModel{

    /**
     * Must be set through a constructor or setRecId before getRecord or like; the one-argument
     * constructor leaves it 0.
     */
    protected long recId;
    protected Record data;

    public RecordModel(long id, RequestHandler toUIHandler) {
        super(toUIHandler);
        this.recId = id;
        data = null;
    }

    public RecordModel(RequestHandler toUIHandler){
        super(toUIHandler);
    }

    public void setRecId(long id) {
        recId =id;
    }

    public void getRecord() {
        RecordProxy p = new RecordProxy(ReqCommand.REQ_GET_RECORD_DETAIL, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.getRecord(recId);
        // Sent with a false second argument, unlike like, which uses the one-argument sendProxy.
        sendProxy(p, false);
    }

    public void like(boolean isLike){
        LikeRecordProxy p = new LikeRecordProxy(ReqCommand.REQ_LIKE_RECORD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.execute(recId, isLike, 1);
        sendProxy(p);
    }

    @Override
    protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
        switch(cmd){
        case ReqCommand.REQ_GET_RECORD_DETAIL:
            // Each detail response replaces the previous Record.
            data = GsonUtil.fromGson(dataStr, Record.class);
            break;
        }
    }

    public Record getData(){
        return data;
    }

}
