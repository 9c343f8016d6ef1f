package com.jalvaren.sdk.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvaren.sdk.HttpConstants;
import com.jalvaren.sdk.logic.Response;

/**
 * Passes request results to the view: what 0 registers the ads of the Response in obj and tells
 * the listener they loaded; what 1 tells the listener of the failure whose code is in arg1.
 */
final class AdViewHandler extends Handler {
    private final AbsAdView view;

    AdViewHandler(AbsAdView view, Looper looper) {
        super(looper);
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            Response response = (Response) msg.obj;
            if (response != null && response.model != null) {
                view.registerData(response.model);
                if (view.listener != null) {
                    view.listener.onAdLoaded(view);
                }
            } else if (view.listener != null) {
                view.listener.onAdFailure(view, HttpConstants.ERROR_NO_DATA);
            }
            break;
        case 1:
            if (view.listener != null) {
                view.listener.onAdFailure(view, msg.arg1);
            }
            break;
        default:
            break;
        }
    }
}
