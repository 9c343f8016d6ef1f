/*
 * Sends abuse reports for a user, a record, a sticker or a comment, each as a GET through
 * AbuseProxy under its own command, with this model as receiver. When a reply arrives, handleData
 * matches it by command and tracks success only for user and record reports.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.AbuseProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class AbuseModel extends AbstractReqModel {


    /**
     * Both flags start false and are only ever set to true, so after one success a later call
     * still reads true.
     */
    private boolean isAbuseUserSuccess;
    private boolean isAbuseRecordSuccess;
    public AbuseModel(RequestHandler toUIHandler) {
        super(toUIHandler);
    }

    @Override
    protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
        // Replies to sticker and comment reports go through this switch without setting any flag.
        switch (cmd) {
            case ReqCommand.REQ_ABUSE_USER:
                this.isAbuseUserSuccess = true;
                break;
            case ReqCommand.REQ_ABUSE_RECORD:
                this.isAbuseRecordSuccess = true;
                break;
        }
    }

    public void abuseUser(long touserid) {
        // The command given here is what handleData later switches on to set isAbuseUserSuccess.
        AbuseProxy proxy = new AbuseProxy(ReqCommand.REQ_ABUSE_USER, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.abuseUser(touserid);
        sendProxy(proxy);
    }

    public void abuseRecord(long id) {
        AbuseProxy proxy = new AbuseProxy(ReqCommand.REQ_ABUSE_RECORD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.abuseRecord(id);
        sendProxy(proxy);
    }

    public void abuseSticker(long id) {
        AbuseProxy proxy = new AbuseProxy(ReqCommand.REQ_ABUSE_STICKER, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.abuseSticker(id);
        sendProxy(proxy);
    }

    public void abuseCmt(long id) {
        AbuseProxy proxy = new AbuseProxy(ReqCommand.REQ_ABUSE_COMMENT, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.abuseCmt(id);
        sendProxy(proxy);
    }

    public boolean isAbuseUserSuccess() {
        return isAbuseUserSuccess;
    }

    public boolean isAbuseRecordSuccess() {
        return isAbuseRecordSuccess;
    }


}
