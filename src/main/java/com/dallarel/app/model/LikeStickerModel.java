/*
 * Sends sticker like and add-to-favourites requests for one sticker id. Each call builds a fresh
 * LikeStickerProxy, with this model as its callback target, and hands it to sendProxy.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.LikeStickerProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class LikeStickerModel extends AbstractReqModel {

    private long stickerId ;
    
    /**
     * Leaves stickerId at 0 until setStickerId is called, so set it before calling likeSticker or
     * addToFav.
     */
    public LikeStickerModel(RequestHandler toUIHandler) {
        super(toUIHandler);
        
    }
    
    public LikeStickerModel(RequestHandler toUIHandler, long stickerId) {
        super(toUIHandler);
        
        this.stickerId = stickerId;
    }
    
    public void setStickerId(long stickerId) {
        this.stickerId = stickerId;
    }
    
    @Override
    protected void handleData(int cmd, String jsonData, CallbackData outData,
            AbstractProxyId proxyId) {

        
    }

    public void likeSticker (boolean isLike) {
        
        LikeStickerProxy p = new LikeStickerProxy(ReqCommand.REQ_LIKE_STICKER,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        
        // Configures the request with the current stickerId and flag; this has to happen before
        // sendProxy dispatches it.
        p.execute(stickerId, isLike);
        
        sendProxy(p);
    }
    
    public void addToFav (boolean isAdd) {
        
        LikeStickerProxy p = new LikeStickerProxy(ReqCommand.REQ_ADD_STICKER_TO_FAV,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.favSticker(stickerId, isAdd);
        sendProxy(p);
        
    }
}
