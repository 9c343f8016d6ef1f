/*
 * Base fragment that owns a request handler from attach to detach and sends request errors to the
 * host activity's error handling.
 */
package com.dallarel.framework.activity;

import android.app.Activity;

import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public abstract class ReqFragment extends TornerexBaseFragment implements IDataReceiver
{

	protected RequestHandler reqHandler;
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		
		reqHandler = new RequestHandler(this);
	}
	
	@Override
	public void onDetach(){
		
		super.onDetach();
		// The handler is created only in onAttach, so this relies on onAttach having run first.
		reqHandler.destroy();
		reqHandler = null;
	}

	@Override
	public void onHandleErr(AbstractProxyId reqId, int errCode, String errMsg) {
		
		// Errors are shown only when the host is an AndroidDallarelActivity; otherwise they are
		// dropped.
		if (getActivity() instanceof AndroidDallarelActivity) {
			((AndroidDallarelActivity) getActivity()).onHandleErr(reqId, errCode, errMsg);
		}
		
	}

	@Override
	public void onPreHandleData(AbstractProxyId reqId, int errCode, String errMsg) {
		// Pre-handle errors take the same path as ordinary errors and end in the host activity's
		// handleModelError.
		onHandleErr(reqId, errCode, errMsg);
	}

}
