/*
 * Drives the login confirmation screen from the tour id, code and network flag passed in the
 * Intent. It creates a RequestHandler with itself as the data receiver and hands it to a
 * QRverifyModel. Button and back-key actions send confirm or cancel requests through the model and
 * show a progress dialog. Responses come back through the IDataReceiver callbacks, which close the
 * dialog and then open the profile, leave the screen or show the error, but only while the view is
 * still attached.
 */
package com.dallarel.app.module.tour;

import android.content.Intent;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.QRverifyModel;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public class AuthLoginWithMobilePresenter extends MvpBasePresenter<AuthLoginWithMobileActivity> implements IDataReceiver{

    private String code;
    private long tourId;
    private QRverifyModel qrModel;
    private boolean wanlan;
    private RequestHandler requestHandler;

    public AuthLoginWithMobilePresenter(Intent intent) {
        // Missing extras give tour id 0, a null code and wanlan true.
        tourId = intent.getLongExtra("tourId", 0l);
        code = intent.getStringExtra("code");
        wanlan = intent.getBooleanExtra("wanlan", true);
        requestHandler = new RequestHandler(this);
        qrModel = new QRverifyModel(requestHandler);
    }

    public void onViewCreated() {
        // With wanlan false, the view hides its buttons, and the back key just closes the screen
        // instead of sending a cancel.
        if(!wanlan) {
            getView().showErrorView();
        }
    }

    public void onBtnSureClick() {
        qrModel.setCode(code);
        qrModel.setTourId(tourId);
        qrModel.confirm();
        getView().showVerifying();
    }

    public void onBtnCancelClick() {
        requestCancel();
    }

    public void onBackPressed() {
        if(wanlan) {
            requestCancel();
        }else {
            getView().back();
        }
    }

    private void requestCancel() {
        // Code and tour id are copied onto the model before each request, as in onBtnSureClick.
        qrModel.setCode(code);
        qrModel.setTourId(tourId);
        qrModel.cancel();
        getView().showCancelling();
    }

    @Override
    public void onPreHandleData(AbstractProxyId id, int err, String msg) {

    }

    @Override
    public void onHandleData(AbstractProxyId id) {
        // A response can arrive after the view has detached, so the view is only touched while
        // attached.
        if(isViewAttached()) {
            getView().showVerifyFinish();
            // The command of the answered request decides the outcome: a confirm opens the
            // profile, a cancel leaves the screen.
            switch(id.getCmd()) {
            // login confirmed
            case ReqCommand.REQ_QR_CONFIRM:
                getView().invokeProfile();
                break;
            // login cancelled
            case ReqCommand.REQ_QR_CANCEL:
                getView().back();
                break;
            }
        }
    }

    @Override
    public void onHandleErr(AbstractProxyId id, int err, String msg) {
        if(isViewAttached()) {
            getView().showVerifyFinish();
            getView().showError(err, msg);
        }
    }
}
