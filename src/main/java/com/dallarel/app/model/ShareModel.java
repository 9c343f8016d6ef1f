/*
 * Sends share requests for a tour, a record, an achievement, a sticker, a tell-friend message or a
 * custom web link, each under its own command. Tour and record shares use GET; the other four use
 * POST. Each method maps the boolean sina flag to the text "on" when true and to an empty string
 * when false before building the proxy. Responses are not handled. The class and each share method
 * are marked deprecated.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.ShareProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

@Deprecated
public class ShareModel extends AbstractReqModel {

    public ShareModel(RequestHandler toUIHandler){
        super(toUIHandler);
    }

    @Deprecated
    public void shareATour(long tourId, boolean sina, String words){
        ShareProxy p = new ShareProxy(ReqCommand.REQ_SHARE_TOUR, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.shareATour(tourId, sina?"on":"", words);
        sendProxy(p);
    }

    @Deprecated
    public void shareARecord(long recordId, boolean sina, String words){
        ShareProxy p = new ShareProxy(ReqCommand.REQ_SHARE_RECORD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.shareARecord(recordId, sina?"on":"", words);
        sendProxy(p);
    }

    @Deprecated
    public void shareTellFriend(boolean sina, String words){
        ShareProxy p = new ShareProxy(ReqCommand.REQ_TELL_FRIEND, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
        p.shareTellFriend(sina?"on":"", words);
        sendProxy(p);
    }

    @Deprecated
    public void shareAchivement(boolean sina, String words){
        ShareProxy p = new ShareProxy(ReqCommand.REQ_SHARE_ARCHIVEMENT, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
        p.shareAchivement(sina?"on":"", words);
        sendProxy(p);
    }

    /**
     * Takes an image URL and text besides the shared words; all of them are forwarded to the proxy
     * unchanged.
     */
    @Deprecated
    public void shareWebviewLink(String imageUrl, String txt, boolean sina, String words){
        ShareProxy p = new ShareProxy(ReqCommand.REQ_SHARE_CUSTOMIZED, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
        p.shareWebviewLink(imageUrl, txt, sina?"on":"", words);
        sendProxy(p);
    }

    @Deprecated
    public void shareSticker(long stickerId, boolean sina, String words){
        ShareProxy p = new ShareProxy(ReqCommand.REQ_SHARE_STICKER, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
        p.shareSticker(stickerId, sina?"on":"", words);
        sendProxy(p);

    }

    /**
     * Empty, so no share result is parsed or stored.
     */
    @Override
    protected void handleData(int cmd, String dataStr,
            CallbackData callbackData, AbstractProxyId proxyId) {
    }

}
