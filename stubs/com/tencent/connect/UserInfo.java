/*
 * Stand-in for the QQ SDK (com.tencent.tauth / com.tencent.connect), which no registry serves.
 * There is no QQ app behind it: sign-in, sharing and the user-info call end through the
 * IUiListener with onError, never with onComplete.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /** Ends on the listener's onError, posted to the main thread: no QQ service answers here. */
    public void getUserInfo(final IUiListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-6, "QQ client is not installed", "get_user_info"));
            }
        });
    }
}
