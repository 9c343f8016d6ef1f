/*
 * Pages through stickers that match a search key, leaving paging and reply handling to
 * AbstractPageArrayModel and only supplying the request.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.proxy.SearchProxy;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.response.GetXXXStickerResponse;
import com.dallarel.data.sticker.Sticker;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class SearchStickerListModel extends AbstractPageArrayModel<Sticker, GetXXXStickerResponse> {

    /**
     * Set through setKey before any page is requested; onBuildProxy sends whatever value it holds
     * at that moment.
     */
    private String key;

    public SearchStickerListModel(RequestHandler toUIHandler) {
        super(toUIHandler, GetXXXStickerResponse.class);
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    protected TornerexProxy onBuildProxy(String start, int reqLength) {
        // Every page, first or later, uses the REQ_MORE_STICKER_LIST command, with the start
        // cursor supplied by the base class.
        SearchProxy proxy = new SearchProxy(ReqCommand.REQ_MORE_STICKER_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.requestStickerList(key, start, reqLength);
        return proxy;
    }
}
