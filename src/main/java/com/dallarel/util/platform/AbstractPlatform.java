/*
 * Serves as the base for social-platform adapters. A subclass supplies login, user-info fetching
 * and token handling. operate records the requested operation, then runs it if the token is valid
 * or starts login instead. onRequestFailed passes failures to the hosting activity on its UI
 * thread, but only when that activity implements PlatformActivityMvp. Cancellations and user-info
 * failures go to different callbacks.
 */
package com.dallarel.util.platform;

import android.app.Activity;

import com.dallarel.app.module.PlatformActivityMvp;

/**
 * AbstractPlatform<br>
 * 对外:<br>
 * 对不同社交平台进行封装. <br>
 * 操作基类, 提供登陆,获取用户信息,错误处理等基本接口/实现. <br>
 * <p/>
 * 对内:<br>
 * 继承类需实现特有的登陆/获取用户数据等方法
 */
public abstract class AbstractPlatform {

    public enum ErrorType {
        cancel_login, cancel_auth, get_user_info_failed
    }

    /* 实际操作类型 */
    public BindingAccountManager.BindingAccountOperationType operationType;

    /* 操作对象, 绑定的账户类型 */
    public BindingAccountManager.Account bindingAccount;

    public Activity context;

    public AbstractPlatform(Activity context, BindingAccountManager.Account type) {
        this.context = context;
        // Starts as empty, so no follow-up operation is recorded until operate is called.
        operationType = BindingAccountManager.BindingAccountOperationType.empty;
        bindingAccount = type;
    }

    /**
     * Used to login platform by SDK or other method.
     */
    public abstract void login();

    /**
     * Used to get user info of platform.
     */
    public abstract void getUserInfo();

    public abstract void clearToken();

    public abstract String getToken();

    /**
     * 到期认证检验
     *
     * @return true for valid, false for invalid
     */
    public abstract boolean isAccessTokenValid();

    /**
     * The operation is stored before the token check, so it stays available in operationType while
     * login runs. With a valid token, only get_user_info does any work; empty does nothing.
     */
    public void operate(BindingAccountManager.BindingAccountOperationType operationType) {
        this.operationType = operationType;
        if (isAccessTokenValid()) {
            switch (this.operationType) {
                case empty: {
                    break;
                }
                case get_user_info: {
                    getUserInfo();
                    break;
                }
            }
        } else {
            // With an invalid token, login runs instead of the operation, and operate does not run
            // the operation afterwards.
            login();
        }
    }

    /**
     * Callbacks are posted with runOnUiThread, so they run on the UI thread whichever thread
     * reports the failure. Other error types, and activities that are not PlatformActivityMvp, get
     * no callback.
     */
    public void onRequestFailed(final ErrorType errorType) {
        if (errorType == ErrorType.cancel_login || errorType == ErrorType.cancel_auth) {
            if (context instanceof PlatformActivityMvp) {
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        ((PlatformActivityMvp) context).onBindPlatformCancel(bindingAccount,
                                "已取消授权");
                    }
                });
            }
        } else if (errorType == ErrorType.get_user_info_failed) {
            if (context instanceof PlatformActivityMvp) {
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        ((PlatformActivityMvp) context).onBindPlatformFailed(bindingAccount, -1,
                                "获取用户数据失败");
                    }
                });
            }
        }
    }

}
