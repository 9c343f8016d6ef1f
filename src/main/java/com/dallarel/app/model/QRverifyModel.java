/*
 * Issues three QR requests (verify, confirm and cancel), each built from the code set by setCode.
 * Only confirm sends the tour id; verify and cancel pass 0 in its place. handleData does nothing,
 * so the model keeps no result state.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.QRverifyProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class QRverifyModel extends AbstractReqModel {
	private String code;
	private long tourId;

	public QRverifyModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
	}

	public void verify() {
		QRverifyProxy p = new QRverifyProxy(ReqCommand.REQ_QR_VERIFY, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// setCode must be called first, or the code sent is null.
		p.setCodeDatas(code, 0);
		sendProxy(p);
	}

	public void confirm() {
		QRverifyProxy p = new QRverifyProxy(ReqCommand.REQ_QR_CONFIRM, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// setTourId should be called before confirm; an id that was never set is sent as 0.
		p.setCodeDatas(code, tourId);
		sendProxy(p);
	}

	public void cancel() {
		QRverifyProxy p = new QRverifyProxy(ReqCommand.REQ_QR_CANCEL, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.setCodeDatas(code, 0);
		sendProxy(p);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setTourId(long id) {
		this.tourId = id;
	}
}
