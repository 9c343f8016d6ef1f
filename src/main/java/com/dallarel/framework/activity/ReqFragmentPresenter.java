/*
 * Base presenter that owns a request handler from its construction until its fragment detaches,
 * and forwards request errors to that fragment as toasts.
 */
package com.dallarel.framework.activity;

import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public abstract class ReqFragmentPresenter<V extends ReqFragmentMvp> extends MvpBasePresenter<V>
        implements IDataReceiver, ReqFragmentMvp.UICallback {
    /**
     * Built when the presenter is constructed, with this presenter as the receiver.
     */
    protected RequestHandler reqHandler = new RequestHandler(this);

    @Override
    public void onDetach() {
        reqHandler.destroy();
        reqHandler = null;
    }

    @Override
    public void onHandleErr(AbstractProxyId reqId, int errCode, String errMsg) {
        V view = getView();
        // Errors that arrive after the view is gone are dropped.
        if (null != view) {
            view.showError(errCode, errMsg);
        }
    }
}
