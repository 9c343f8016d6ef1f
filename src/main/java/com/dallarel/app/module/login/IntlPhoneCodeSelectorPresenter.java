/*
 * Loads the supported phone codes for the selector screen through GetCountryCodeModel and reflects
 * the result on the view. The request is sent from the constructor and again on retry. Replies
 * arrive through IDataReceiver: success builds a new adapter from the model's response, and
 * failure shows the error state and message. Every view call is skipped when getView returns null.
 */
package com.dallarel.app.module.login;

import android.content.Context;
import android.view.View;

import com.dallarel.app.model.GetCountryCodeModel;
import com.dallarel.config.AccountConfig;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public class IntlPhoneCodeSelectorPresenter extends MvpBasePresenter<IntlPhoneCodeSelectorActivityMvp>
        implements IDataReceiver, IntlPhoneCodeSelectorActivityMvp.UICallback{

    private IntlPhoneCodeListAdapter adapter;

    protected RequestHandler mRequestHandler = new RequestHandler(this);
    private GetCountryCodeModel mModel;

    protected IntlPhoneCodeSelectorPresenter(Context context) {
        mModel = new GetCountryCodeModel(mRequestHandler);
        // Sends the first request at construction; a reply handled while getView returns null is
        // skipped by the callbacks below.
        mModel.request();
    }

    public static IntlPhoneCodeSelectorPresenter createPresenter(Context context) {
        return new IntlPhoneCodeSelectorPresenter(context);
    }

    @Override
    public void onHandleData(AbstractProxyId id) {
        IntlPhoneCodeSelectorActivityMvp view = getView();
        if (view != null) {
            view.showLoadingViewOk();
            // A new adapter replaces any earlier one on each successful reply, so a retry rebuilds
            // the list from the latest response.
            adapter = new IntlPhoneCodeListAdapter(mModel.getResponse());
            view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
        IntlPhoneCodeSelectorActivityMvp view = getView();
        if (view != null) {
            view.showLoadingViewError();
            view.showError(errCode, errMsg);
        }
    }

    @Override
    public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
    }

    /**
     * Empty hook that ModelErrorToastClickL calls with its stored command, code and message; being
     * protected, it can be overridden by subclasses.
     */
    protected void onModelErrorToastClicked(int cmd, int code, String msg) {
    }

    /**
     * 设置 Session 过期
     */
    protected void sessionExpireAction(IntlPhoneCodeSelectorActivityMvp view) {
        // Account state is cleared before the alert appears, and the alert's dismissal then opens
        // the login screen.
        AccountConfig.clearWhenLogoutOrTokenInvalid();
        view.showAlertDialog();
    }

    ////////////////////////////////////////////////////////////////////
    /////////////////presenter&  Listener//////////////////////////////////
    ///////////////////////////////////////////////////////////////////

    @Override
    public void onRetryLoading() {
        IntlPhoneCodeSelectorActivityMvp view = getView();
        if (view != null) {
            view.showLoadingViewLoading();
            mModel.request();
        }
    }


    /**
     * Stores the command, code and message at construction so that a later click can pass them to
     * onModelErrorToastClicked.
     */
    private class ModelErrorToastClickL implements View.OnClickListener {
        private int cmd;
        private int code;
        private String msg;

        public ModelErrorToastClickL(int cmd, int code, String msg) {
            this.cmd = cmd;
            this.code = code;
            this.msg = msg;
        }

        @Override
        public void onClick(View v) {
            onModelErrorToastClicked(this.cmd, this.code, this.msg);
        }
    }

}
