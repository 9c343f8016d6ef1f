/*
 * Wraps an item-array model as a data source and turns the model's network replies into
 * notifyDataReceive calls. A successful reply reports true, while errors and pre-handle calls
 * report false. The constructor registers this object for the given command on the model's request
 * handler, which must be a ReqDistributeHandler or construction throws.
 */
package com.dallarel.app.module.discoversticker.data;

import com.dallarel.app.model.AbstractItemArrayModel;
import com.dallarel.framework.comm.ReqDistributeHandler;
import com.dallarel.display.data.WrapperDataSource;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public class ModelDataSource extends WrapperDataSource implements IDataReceiver {

	
	public ModelDataSource(AbstractItemArrayModel model, int cmd) {
		super(model);
		RequestHandler h = model.getRequestHandler();
		if (h instanceof ReqDistributeHandler) {
			ReqDistributeHandler handler = (ReqDistributeHandler) h;
			handler.registerReceiver(cmd, this);
		}else{
			throw new RuntimeException("Model must be initialized with a ReqDistributeHandler");
		}
	}


	@Override
	public void onHandleData(AbstractProxyId id) {
		notifyDataReceive(true);
	}

	@Override
	public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
		notifyDataReceive(false);
	}

	@Override
	public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
		onHandleErr(id, errCode, errMsg);
	}
	
}
