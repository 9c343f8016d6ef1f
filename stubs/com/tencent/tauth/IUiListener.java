/*
 * Stand-in for the QQ SDK (com.tencent.tauth / com.tencent.connect), which no registry serves.
 * There is no QQ app behind it: sign-in, sharing and the user-info call end through the
 * IUiListener with onError, never with onComplete.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
