/*
 * Loads the user's cover picture URLs in pages and can set one of them as the cover. Loaded URLs
 * accumulate in srcData, which also serves as the UI list. The next page's offset is the number of
 * URLs already held.
 */
package com.dallarel.app.model.me;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.proxy.MyCoverPicsProxy;
import com.dallarel.app.proxy.SetUserCoverPicProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class MyCoverPicsModel extends AbstractListModel<String, String>{
    public MyCoverPicsModel(RequestHandler toUIHandler, int reqLength) {
        super(toUIHandler, reqLength, String[].class);
    }

    public MyCoverPicsModel(RequestHandler toUIHandler) {
        // Pages default to 21 URLs.
        this(toUIHandler, 21);
    }

    @Override
    public void refresh() {
        MyCoverPicsProxy p = new MyCoverPicsProxy(ReqCommand.REQ_GET_MY_COVER_PICS,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.refresh(0L, 1, reqLength);
        sendProxy(p);
    }

    @Override
    public void getMore() {
        MyCoverPicsProxy p = new MyCoverPicsProxy(ReqCommand.REQ_MORE_MY_COVER_PICS,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        // The offset is the count already loaded; for example, after two pages of 21 the next
        // request starts at 42.
        p.getMore(srcData.size(), reqLength);
        sendProxy(p);
    }

    public void setCover(String picUrl) {
        SetUserCoverPicProxy p = new SetUserCoverPicProxy(ReqCommand.REQ_SET_USERCOVER,
                AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
        p.execute(picUrl);
        p.setCallbackData(null, null);
        sendProxy(p);
    }

    @Override
    protected void handleSrcData(int cmd, String[] datas, CallbackData callbackData) {
        switch (cmd) {
        case ReqCommand.REQ_GET_MY_COVER_PICS:
            // Falls through: a first-page response clears the list and then appends in the same
            // way a more-response does.
            srcData.clear();
        case ReqCommand.REQ_MORE_MY_COVER_PICS:
            srcData.addAll(Arrays.asList(datas));
            break;
        }
    }

    @Override
    protected void handleUIData(int cmd, String[] datas, CallbackData callbackData) {
        // Shares the srcData list instead of copying it, so both fields refer to the same items
        // and any later change shows through both.
        uiData = srcData;
    }
}
