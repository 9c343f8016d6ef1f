/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. There is no
 * Weibo app behind it: sign-in and sharing end through the SDK's listeners with an error, never
 * with a success.
 * The result of a share: errCode 0 done, 1 cancelled, 2 failed.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
