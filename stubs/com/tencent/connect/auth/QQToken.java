/*
 * Stand-in for the QQ SDK (com.tencent.tauth / com.tencent.connect), which no registry serves.
 * There is no QQ app behind it: sign-in, sharing and the user-info call end through the
 * IUiListener with onError, never with onComplete.
 * The session: app id, open id, access token and when it expires (milliseconds; 0 = none).
 */
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {
    private final String mAppId;
    private String mOpenId = "";
    private String mAccessToken = "";
    private long mExpiresTime;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId == null ? "" : openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /** expiresIn is seconds from now; "0", empty or unreadable means already expired. */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken == null ? "" : accessToken;
        long seconds = 0;
        try {
            if (!TextUtils.isEmpty(expiresIn)) seconds = Long.parseLong(expiresIn.trim());
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        mExpiresTime = seconds <= 0 ? 0 : System.currentTimeMillis() + seconds * 1000;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken) && !TextUtils.isEmpty(mOpenId)
                && mExpiresTime != 0 && System.currentTimeMillis() < mExpiresTime;
    }
}
