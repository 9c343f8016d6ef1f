/*
 * Turns a scanned QR string into a verification request and routes the server's answer to the
 * scanner screen. onCapture accepts only text that contains the configured base URL. It keeps
 * everything after the first baseUrl.length() characters as the code. It builds one RequestHandler
 * and QRverifyModel on first use and sends the code. The reply comes back through the
 * IDataReceiver callbacks: success hands the stored code and tour id to the view's auth login,
 * while an error calls the login with no arguments. Replies that arrive after the view has
 * detached are dropped.
 */
package com.dallarel.app.module.tour;

import android.content.Intent;
import android.os.Bundle;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.QRverifyModel;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public class QRScannerPresenter extends MvpBasePresenter<QRScannerActivity> implements IDataReceiver {
    private long tourId;
    private QRverifyModel qrModel;
    private String code;
    private RequestHandler requestHandler;

    public QRScannerPresenter(Intent intent) {
        // When the intent has no "tourId" extra, the tour id defaults to 1.
        tourId = intent.getLongExtra("tourId", 1);
    }

    public void onViewCreated(Intent intent,Bundle savedInstanceState) {
        getView().showHint();
    }

    public void onCapture(String result) {
        String baseUrlForScan = DallarelApplication.getInstance().getString(R.string.qr_ontheroad_base_url);
        int pos = result.indexOf(baseUrlForScan);
        if (pos >= 0) {
            // The substring starts at the base URL's length, not at pos. For a result that begins
            // with the base URL, the code is the rest of the string.
            code = result.substring(baseUrlForScan.length(), result.length());
            // The handler and model are created once and reused for later scans. Each capture
            // overwrites code, so a reply always reports the most recent code.
            if (qrModel == null) {
                if (requestHandler == null) {
                    requestHandler = new RequestHandler(this);
                }
                qrModel = new QRverifyModel(requestHandler);
            }
            qrModel.setCode(code);
            qrModel.verify();
            getView().showVerifying();
        } else {
            // Text that does not contain the base URL sends no request.
            getView().showDecodeError();
        }
    }

    @Override
    public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
    }

    @Override
    public void onHandleData(AbstractProxyId id) {
        if (!isViewAttached()) {
            return;
        }
        // QR code verify
        if (id.getCmd() == ReqCommand.REQ_QR_VERIFY) {
            // The code and tourId stored by the latest capture are what reach the login.
            getView().showVerifyFinish();
            getView().invokeAuthLogin(code, tourId);
        }
    }

    @Override
    public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
        if (!isViewAttached()) {
            return;
        }
        if (id.getCmd() == ReqCommand.REQ_QR_VERIFY) {
            getView().showVerifyFinish();
            // On a verify error the view still finishes verifying, but it falls back to the login
            // that takes no code or tour id.
            getView().invokeAuthLogin();
        }
    }
}
