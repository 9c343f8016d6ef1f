/*
 * Keeps a paged list of glory entries, paging by a page counter rather than a cursor. refresh and
 * update reset page to 0 and ask for offset 0, while getMore increments page and asks for page
 * times reqLength. handleSrcData replaces the list on first-page replies and appends on more
 * replies. uiData is the same list object as srcData.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetGloryProxy;
import com.dallarel.data.Glory;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class GetPicGloryModel extends AbstractListModel<Glory,Glory> {

    /**
     * The number of pages requested beyond the first; refresh and update reset it.
     */
    private int page;

    public GetPicGloryModel(ReqHandler toUIHandler) {
        super(toUIHandler, Glory[].class);
    }

    @Override
    protected void handleSrcData(int cmd, Glory[] datas, CallbackData callbackData) {
        switch (cmd) {
            case ReqCommand.REQ_GET_PIC_GLORY:
            case ReqCommand.REQ_UPDATE_PIC_GLORY:
                srcData.clear();
                srcData.addAll(Arrays.asList(datas));
                break;
            case ReqCommand.REQ_MORE_PIC_GLORY:
                srcData.addAll(Arrays.asList(datas));
                break;
        }
    }

    @Override
    protected void handleUIData(int cmd, Glory[] datas, CallbackData callbackData) {
        uiData = srcData;
    }

    @Override
    public void refresh() {
        page = 0;
        GetGloryProxy proxy = new GetGloryProxy(ReqCommand.REQ_GET_PIC_GLORY,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.requestPicGlory(0, reqLength);
        sendProxy(proxy);
    }

    @Override
    public void update() {
        page = 0;
        GetGloryProxy proxy = new GetGloryProxy(ReqCommand.REQ_UPDATE_PIC_GLORY,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.requestPicGlory(0, reqLength);
        sendProxy(proxy);
    }

    @Override
    public void getMore() {
        // With nothing loaded, paging restarts from the first page.
        if (srcData == null || srcData.size() == 0) {
            this.refresh();
        } else {
            // Incremented before sending, so with reqLength 20 the first getMore asks for offset
            // 20 and the second for 40. The counter advances even if the reply never arrives.
            page++;
            GetGloryProxy proxy = new GetGloryProxy(ReqCommand.REQ_MORE_PIC_GLORY,
                    AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
            proxy.requestPicGlory(page*reqLength, reqLength);
            sendProxy(proxy);
        }
    }
}
