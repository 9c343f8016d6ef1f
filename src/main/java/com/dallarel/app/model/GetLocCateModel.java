/*
 * Loads the list of location categories: request sends a GET, handleData unwraps the reply's list
 * array into mData, and getData returns that list.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetLocCateProxy;
import com.dallarel.data.v6.LocCateItem;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 获取地点分类列表
 */
public class GetLocCateModel extends AbstractReqModel {
    /**
     * Null until the first REQ_GET_LOC_CATE reply arrives; each reply replaces it with a new list.
     */
    private List<LocCateItem> mData;

    public GetLocCateModel(RequestHandler toUIHandler) {
        super(toUIHandler);
    }

    public void request() {
        GetLocCateProxy prx = new GetLocCateProxy(ReqCommand.REQ_GET_LOC_CATE, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        prx.request();
        sendProxy(prx);
    }

    @Override
    protected void handleData(int cmd, String dataStr,
                              CallbackData callbackData, AbstractProxyId proxyId) {
        switch (cmd) {
            case ReqCommand.REQ_GET_LOC_CATE:
                Response resp = GsonUtil.fromGson(dataStr, Response.class);
                // Copying into an ArrayList gives a resizable list, unlike the fixed-size view
                // from Arrays.asList; if the list array is absent, Arrays.asList throws
                // NullPointerException.
                mData = new ArrayList<>(Arrays.asList(resp.list));
                break;
        }
    }

    public List<LocCateItem> getData() {
        return mData;
    }

    private class Response {
        /**
         * Mirrors the reply's JSON shape, where the category array sits under the "list" key.
         */
        public LocCateItem[] list;
    }
}
