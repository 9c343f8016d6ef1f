/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. There is no
 * Weibo app behind it: sign-in and sharing end through the SDK's listeners with an error, never
 * with a success.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
            WeiboAuthListener authListener);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
