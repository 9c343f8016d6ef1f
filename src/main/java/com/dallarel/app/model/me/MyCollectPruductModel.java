/*
 * Keeps the user's list of collected products. refresh, update and getMore each send a proxy
 * tagged with its own command. handleSrcData then uses that command to decide whether the returned
 * products replace srcData or extend it.
 */
package com.dallarel.app.model.me;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractCommonListModel;
import com.dallarel.app.proxy.MyCollectProductProxy;
import com.dallarel.app.response.MyProductListResponse;
import com.dallarel.data.feed.TaoProduct;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class MyCollectPruductModel extends AbstractCommonListModel<TaoProduct, TaoProduct, MyProductListResponse>{

    public MyCollectPruductModel(RequestHandler toUIHandler) {
        super(toUIHandler, MyProductListResponse.class);
    }

    @Override
    protected void handleSrcData(int cmd, TaoProduct[] datas,
            CallbackData callbackData) {
        // Commands other than the three below leave srcData unchanged.
        switch (cmd) {
            case ReqCommand.REQ_GET_MY_COLLECTION:
            case ReqCommand.REQ_UPDATE_MY_COLLECTION://请求最新商品--->清除己有数据，更新新数据

                srcData.clear();
                srcData.addAll(Arrays.asList(datas));

                break;

            case ReqCommand.REQ_MORE_MY_COLLECTION:
                // Appends after the existing items, so a page fetched twice appears twice.
                srcData.addAll(Arrays.asList(datas));

                break;
            default:
                break;
        }

    }

    @Override
    public void refresh() {
        MyCollectProductProxy mProxy = new MyCollectProductProxy(ReqCommand.REQ_GET_MY_COLLECTION, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        // An empty start requests the first page.
        mProxy.refresh("",reqLength);

        sendProxy(mProxy);
    }

    @Override
    public void update() {
        MyCollectProductProxy mProxy = new MyCollectProductProxy(ReqCommand.REQ_UPDATE_MY_COLLECTION, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        // Same parameters as refresh; only the command differs, and handleSrcData treats both
        // commands alike.
        mProxy.refresh("", reqLength);

        sendProxy(mProxy);
    }

    @Override
    public void getMore() {
        MyCollectProductProxy mProxy = new MyCollectProductProxy(ReqCommand.REQ_MORE_MY_COLLECTION, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        // Continues from the inherited start value instead of "", and the more-command makes
        // handleSrcData append the results.
        mProxy.refresh(start, reqLength);

        sendProxy(mProxy);
    }
}
