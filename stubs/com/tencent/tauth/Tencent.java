/*
 * Stand-in for the QQ SDK (com.tencent.tauth / com.tencent.connect), which no registry serves.
 * There is no QQ app behind it: sign-in, sharing and the user-info call end through the
 * IUiListener with onError, never with onComplete.
 * Holds the session; login, reAuth and the shares end on the listener's onError (posted to the
 * main thread) since no QQ app is installed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    static final int ERROR_NO_CLIENT = -6;
    static final String NO_CLIENT = "QQ client is not installed";

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    static void postError(final IUiListener listener, final String detail) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_NO_CLIENT, NO_CLIENT, detail));
            }
        });
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        postError(listener, "login");
    }

    public void reAuth(Activity activity, String scope, IUiListener listener) {
        postError(listener, "reAuth");
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        postError(listener, "shareToQQ");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        postError(listener, "shareToQzone");
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public String getAccessToken() {
        return mToken.getAccessToken();
    }

    public String getOpenId() {
        return mToken.getOpenId();
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public QQToken getQQToken() {
        return mToken;
    }
}
