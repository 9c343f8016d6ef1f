/*
 * Tencent QQ platform adapter that logs in, reads the user's profile and shares web pages. The
 * Tencent client is a static field created by the first constructor and loaded with the token
 * stored by AccessTokenKeeper, so every instance shares one session. login stores the new token
 * and, when operationType asks for user info, continues into getUserInfo. getUserInfo builds an
 * ExternalAccountUserInfo for a PlatformActivityMvp context, and on ret 100030 re-authorizes and
 * then retries. Errors and cancels go through BaseUiListener to onRequestFailed, while shares
 * report to the listener set by setShareCallbackHandler.
 */
package com.dallarel.util.platform.qq;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dallarel.activity.R;
import com.dallarel.app.module.PlatformActivityMvp;
import com.dallarel.config.AccountConfig;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.platform.AbstractPlatform;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.ExternalAccountUserInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentQQ extends AbstractPlatform {

    private static final String TAG = TencentQQ.class.getSimpleName();

    private static final String APP_ID = "YOUR_QQ_APP_ID";
    private static Tencent mTencent;
    private IUiListener shareCallbackHandler = null;

    public TencentQQ(Activity context) {
        super(context, BindingAccountManager.Account.Tencent);
        // Only the first construction creates the client and reads the stored token. Later
        // instances reuse that session and do not reload the preferences.
        if(mTencent == null) {
            mTencent = Tencent.createInstance(APP_ID,
                    context.getApplicationContext());
            AccessTokenKeeper.readAccessToken(context, mTencent);
        }
    }

    @Override
    public void login() {
        IUiListener listener = new BaseUiListener() {
            @Override
            protected void doComplete(JSONObject values) {
                try {
                    String token = values.getString("access_token");
                    // expires_in arrives in seconds and is stored as an absolute time in
                    // milliseconds. For example, "3600" stores now + 3,600,000 ms.
                    long expires_in = System.currentTimeMillis()
                    + Long.parseLong(values.getString("expires_in")) * 1000L;
                    String openid = values.getString("openid");
                    AccessTokenKeeper.keepAccessToken(context, openid, token, expires_in);
                    // operationType is inherited, so a plain login stops here after saving the
                    // token.
                    if(operationType == BindingAccountManager.BindingAccountOperationType.get_user_info) {
                        getUserInfo();
                    }
                }catch(JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    onRequestFailed(ErrorType.get_user_info_failed);
                }
            }
        };
        mTencent.login(context, "all", listener);
    }

    @Override
    public void getUserInfo() {
        // With no valid session nothing is requested and no failure is reported.
        if(isAccessTokenValid()) {
            IUiListener listener = new BaseUiListener() {
                @Override
                public void doComplete(JSONObject values) {
                    try {
                        int ret = values.getInt("ret");
                        if (ret == 0) {
                            // Only a PlatformActivityMvp context receives the profile, but the QQ
                            // account flag below is saved for any context.
                            if (context instanceof PlatformActivityMvp) {
                                ExternalAccountUserInfo  userInfo = new ExternalAccountUserInfo.Builder()
                                        .nick(values.getString("nickname"))
                                        .id(mTencent.getOpenId())
                                        .avatarUrl(values.getString("figureurl_qq_1"))
                                        .avatarUrlLarge(values.getString("figureurl_qq_2"))
                                        .type(BindingAccountManager.Account.Tencent)
                                        .expireTime(AccessTokenKeeper.readExpiresTime(context))
                                        .accessToken(getToken())
                                        .build();
                                ((PlatformActivityMvp) context).setExternalAccountUserInfo(userInfo);
                            }
                            AccountConfig.saveAllQQ(context, true);
                        } else if (ret == 100030) {
                            // token lacks permission: re-authorize on the UI thread and retry
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    mTencent.reAuth(context, "get_user_info", new BaseUiListener() {
                                        @Override
                                        protected void doComplete(JSONObject values) {
                                            try {
                                                int ret = values.getInt("ret");
                                                // The reply carries the new token, not the profile:
                                                // it is kept as login keeps it, then the user info is
                                                // asked again. A nonzero ret is dropped without
                                                // reporting a failure; only an unreadable reply
                                                // reports one.
                                                if (ret == 0) {
                                                    AccessTokenKeeper.keepAccessToken(context, values.getString("openid"), values.getString("access_token"),
                                                            System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000L);
                                                    getUserInfo();
                                                }
                                            } catch (JSONException | NumberFormatException e) {
                                                e.printStackTrace();
                                                onRequestFailed(ErrorType.get_user_info_failed);
                                            }
                                        }
                                    });
                                }
                            };
                            context.runOnUiThread(r);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onRequestFailed(ErrorType.get_user_info_failed);
                    }
                }
            };
            // The request uses the client's current QQToken, which is the one login or the
            // constructor loaded.
            UserInfo info = new UserInfo(context, mTencent.getQQToken());
            info.getUserInfo(listener);
        }
    }

    /**
     * 分享到QZone
     */
    public void shareWebPageToQzone(String title, String summary, String targetUrl, String imageUrl){
        // Declared final because the background thread below reads it.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();

        // An empty imageUrl leaves the list empty instead of adding an empty entry.
        if(!TextUtils.isEmpty(imageUrl)) {
            imageUrls.add(imageUrl);
        }
        params.putStringArrayList("imageUrl", imageUrls);

        // QZone sharing is started from a new thread, while shareToQQ below runs on the caller's
        // thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mTencent.shareToQzone(context, params, shareCallbackHandler);
            }
        }).start();
    }

    /**
     * 分享到QQ 
     */
    public void shareWebPageToQQ(String title, String summary, String targetUrl, String imageUrl) {
        // QQ takes a single imageUrl string and the app name, whereas the QZone request takes a
        // list of image URLs.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", context.getString(R.string.app_name));

        mTencent.shareToQQ(context, params, shareCallbackHandler);
    }

    public void setShareCallbackHandler(IUiListener listener) {
        this.shareCallbackHandler = listener;
    }

    /**
     * Common listener for login, profile and re-auth requests. onComplete casts the result to
     * JSONObject, so any other result type throws. Subclasses override doComplete, which does
     * nothing by default. Every error is reported as get_user_info_failed, whichever request
     * failed.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            doComplete((JSONObject) o);
        }

        protected void doComplete(JSONObject values) {
            
        }

        @Override
        public void onError(UiError e) {
            Dbg.err(Dbg.SCOPE.ERROR, e.errorCode + "," + e.errorMessage + "," + e.errorDetail);
            onRequestFailed(ErrorType.get_user_info_failed);
        }

        @Override
        public void onCancel() {
            onRequestFailed(ErrorType.cancel_auth);
        }

    }

    @Override
    public void clearToken() {
        if (mTencent != null) {
            // Clears only the in-memory session; the values saved by AccessTokenKeeper stay until
            // its clear is called.
            mTencent.setAccessToken("", "0");
        }
    }

    @Override
    public boolean isAccessTokenValid() {
        // Also checks that the static client exists before asking it for a valid session.
        return mTencent != null && mTencent.isSessionValid();
    }

    @Override
    public String getToken() {
        return mTencent.getAccessToken();
    }
}
