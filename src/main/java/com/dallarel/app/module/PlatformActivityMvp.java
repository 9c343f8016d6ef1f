/*
 * Base activity for screens that log in with or bind third-party accounts. It holds no logic of
 * its own and forwards creation, activity results and account events to its presenter through
 * UICallback. Each forward first checks that a PlatformPresenter is attached and does nothing
 * otherwise. A presenter that doesn't consume an activity result calls callSuperOnActivityResult
 * to hand it to the default handling.
 */
package com.dallarel.app.module;

import android.content.Intent;
import android.os.Bundle;

import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.ExternalAccountUserInfo;

public abstract class PlatformActivityMvp extends TornerexMvpBaseActivity {
    /**
     * Calls this activity forwards to its PlatformPresenter.
     */
    interface UICallback {
        void onCreateActivity();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * 添加账号绑定操作中需要的参数
         *
         * @param externalAccountUserInfo
         */
        void setExternalAccountUserInfo(ExternalAccountUserInfo externalAccountUserInfo);

        void bindPlatform(BindingAccountManager.Account account);

        void onAuthCancel();

        void setHackSinaNoSsoFalse();

        /**
         * 第三方平台绑定操作失败
         *
         * @param account
         */
        void onBindPlatformFailed(BindingAccountManager.Account account, int code, String msg);

        void onBindPlatformCancel(BindingAccountManager.Account account, String msg);
    }

    /**
     * True only with a PlatformPresenter attached; it implements UICallback, so the casts below
     * hold.
     */
    private boolean validate() {
        return (presenter != null && (presenter instanceof PlatformPresenter));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (validate()) {
            ((UICallback) presenter).onCreateActivity();
        }
    }

    public void onBindPlatformFailed(BindingAccountManager.Account account, int code, String msg) {
        if (validate()) {
            ((UICallback) presenter).onBindPlatformFailed(account, code, msg);
        }
    }

    public void onBindPlatformCancel(BindingAccountManager.Account account, String msg) {
        if (validate()) {
            ((UICallback) presenter).onBindPlatformCancel(account, msg);
        }
    }

    /**
     * Toast helpers the presenter uses for login and bind feedback.
     */
    public void showToastBarOK(String msg) {
        ToastUtil.toastBarOK(msg, null);
    }

    public void showToastBarError(String msg) {
        ToastUtil.toastBarError(msg, null);
    }

    /**
     * Does not call super; the presenter decides whether the default handling runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (validate()) {
            ((UICallback) presenter).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Gives the presenter the base-class result handling that the override above skips.
     */
    public void callSuperOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setExternalAccountUserInfo(ExternalAccountUserInfo externalAccountUserInfo) {
        if (validate()) {
            ((UICallback) presenter).setExternalAccountUserInfo(externalAccountUserInfo);
        }
    }

    public void bindPlatform(BindingAccountManager.Account account) {
        if (validate()) {
            ((UICallback) presenter).bindPlatform(account);
        }
    }

    public void onAuthCancel() {
        if (validate()) {
            ((UICallback) presenter).onAuthCancel();
        }
    }

    public void setHackSinaNoSsoFalse() {
        if (validate()) {
            ((UICallback) presenter).setHackSinaNoSsoFalse();
        }
    }
}
