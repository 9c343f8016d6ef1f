/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. There is no
 * Weibo app behind it: sign-in and sharing end through the SDK's listeners with an error, never
 * with a success.
 * An access token: uid, token and the time it expires (milliseconds; 0 = none).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mUid = "";
    private String mToken = "";
    private long mExpiresTime;

    /** Reads "uid", "access_token" and "expires_in" (seconds from now) from the bundle. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (values != null) {
            token.mUid = values.getString("uid", "");
            token.setToken(values.getString("access_token", ""));
            token.setExpiresIn(values.getString("expires_in"));
        }
        return token;
    }

    /** True while there is a token and it has not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && mExpiresTime != 0
                && System.currentTimeMillis() < mExpiresTime;
    }

    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setToken(String token) {
        mToken = token == null ? "" : token;
    }

    /** Seconds from now; "0", empty or unreadable means no expiry time. */
    public void setExpiresIn(String expiresIn) {
        long seconds = 0;
        try {
            if (!TextUtils.isEmpty(expiresIn)) seconds = Long.parseLong(expiresIn.trim());
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        setExpiresTime(seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000);
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }
}
