/*
 * Lists the current user's products, loading them through MyProductProxy. refresh, update and
 * getMore each send a proxy tagged with their own command. handleSrcData replaces srcData for the
 * first two commands and appends to it for the third.
 */
package com.dallarel.app.model.me;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractCommonListModel;
import com.dallarel.app.proxy.MyProductProxy;
import com.dallarel.app.response.MyProductListResponse;
import com.dallarel.data.feed.TaoProduct;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class MyProductModel extends AbstractCommonListModel<TaoProduct, TaoProduct, MyProductListResponse> {

	public MyProductModel(RequestHandler toUIHandler) {
		super(toUIHandler, MyProductListResponse.class);
	}

	@Override
	protected void handleSrcData(int cmd, TaoProduct[] datas, CallbackData callbackData) {
		switch (cmd) {
		case ReqCommand.REQ_GET_MY_PRODUCT:
		// A refresh and an update both replace the list, then fall through to the append.
		case ReqCommand.REQ_UPDATE_MY_PRODUCT:
			srcData.clear();
		case ReqCommand.REQ_MORE_MY_PRODUCT:
			srcData.addAll(Arrays.asList(datas));
			break;
		}
	}

	@Override
	public void refresh() {
		MyProductProxy proxy = new MyProductProxy(ReqCommand.REQ_GET_MY_PRODUCT, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.refresh("", reqLength);
		sendProxy(proxy);
	}

	@Override
	public void update() {
		MyProductProxy proxy = new MyProductProxy(ReqCommand.REQ_UPDATE_MY_PRODUCT, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.refresh("", reqLength);
		sendProxy(proxy);
	}

	@Override
	public void getMore() {
		MyProductProxy proxy = new MyProductProxy(ReqCommand.REQ_MORE_MY_PRODUCT, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// Requests the next page from the inherited start value, with no check on how much is
		// already loaded.
		proxy.refresh(start, reqLength);
		sendProxy(proxy);
	}

}
