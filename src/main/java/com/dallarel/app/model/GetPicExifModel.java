/*
 * Fetches the EXIF data of one picture by id and holds the parsed result. getPicExif sends the
 * request, and handleData parses the REQ_GET_PIC_EXIF reply into a PicExif via SvnApi.fromGson.
 * getPixExif returns the latest one.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetPicExifProxy;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.PicExif;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class GetPicExifModel extends AbstractReqModel {

    private PicExif pixExif;

    public GetPicExifModel(ReqHandler toUIHandler) {
        super(toUIHandler);
    }

    @Override
    protected void handleData(int cmd, String dataStr, CallbackData callbackData,
                              AbstractProxyId proxyId) {

        switch (cmd) {
            case ReqCommand.REQ_GET_PIC_EXIF:
                pixExif = SvnApi.fromGson(dataStr, PicExif.class);
                break;
        }
    }

    /**
     * Holds whichever reply was handled last, so if two pictures are requested in turn it may
     * belong to either.
     */
    public PicExif getPixExif() {
        return pixExif;
    }


    public void getPicExif(long picId) {
        GetPicExifProxy proxy = new GetPicExifProxy(ReqCommand.REQ_GET_PIC_EXIF, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.requestPixExif(picId);
        sendProxy(proxy);
    }

}
