/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. There is no
 * Weibo app behind it: sign-in and sharing end through the SDK's listeners with an error, never
 * with a success.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
