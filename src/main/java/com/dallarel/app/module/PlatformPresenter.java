/*
 * Shared presenter logic for third-party account login and binding. A platform flow fetches the
 * external user's info and returns it through setExternalAccountUserInfo, which sends either a
 * platform login or a bind request through LoginModel, depending on isLogin. Responses come back
 * through onHandleData and onHandleErr. A login opens account registration for a new user or
 * returns to the main screen, and a bind shows a success or error toast. onCreateActivity must run
 * before bindPlatform or onActivityResult, because both use the BindingAccountManager it creates.
 */
package com.dallarel.app.module;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LoginModel;
import com.dallarel.app.module.login.BindAccountActivityMvp;
import com.dallarel.app.module.login.LoginActivityManager;
import com.dallarel.app.module.login.LoginMainPresenter;
import com.dallarel.config.AccountConfig;
import com.dallarel.util.platform.AbstractPlatform;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.ExternalAccountUserInfo;
import com.dallarel.util.platform.sina.SinaWeibo;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public abstract class PlatformPresenter<V extends PlatformActivityMvp> extends MvpBasePresenter<V> implements IDataReceiver, PlatformActivityMvp.UICallback {
    /**
     * Created in the constructor; bind and login recreate it if it is ever null.
     */
    protected LoginModel mModel;
    protected BindingAccountManager mManager;

    protected boolean isLogin; //登录动作还是绑定动作
    protected ExternalAccountUserInfo platformUserInfo;
    protected boolean hackSinaNoSso = false;

    /**
     * Passed unchanged to the registration screen as the userInfo extra.
     */
    protected String jsonStr;

    protected RequestHandler mRequestHandler;

    protected PlatformPresenter(Context context) {
        // The handler is built with this presenter passed in as its receiver.
        mRequestHandler = new RequestHandler(this);
        mModel = new LoginModel(context, mRequestHandler);
    }


    @Override
    public void onHandleData(AbstractProxyId reqid) {
        V ui = getView();

        if (ui == null) {
            return;
        }

        switch (reqid.getCmd()) {
            case ReqCommand.REQ_PLATFORM_ACCOUNT_LOGIN: { //平台登录
                // For a new account, the platform's large avatar URL is stored statically for the
                // registration screen, which also gets jsonStr.
                if (mModel.userInfo.newReg) {
                    LoginMainPresenter.platformAvatarUrl = platformUserInfo.avatarUrlLarge;
                    //跳转到注册页面
                    Intent i = new Intent(ui, BindAccountActivityMvp.class);
                    i.putExtra("userInfo", jsonStr);
                    ui.startActivity(i);
                } else {
                    Intent i = new Intent(ui, MainActivity.class);
                    i.putExtra("from", "login");
                    // CLEAR_TOP reuses an existing main activity and closes the screens above it;
                    // the login screens are then finished too.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ui.startActivity(i);
                    LoginActivityManager.finish(true);
                }
                break;
            }
            case ReqCommand.REQ_BIND_PLATFORM: {
                // Reported for the account the model last sent a bind for.
                onBindPlatformOK(mModel.getLastBindingAccount());
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onHandleErr(AbstractProxyId reqid, int errCode, String errmsg) {
        V ui = getView();
        if (ui == null) {
            return;
        }

        switch (reqid.getCmd()) {
            case ReqCommand.REQ_PLATFORM_ACCOUNT_LOGIN: {
                ui.showToastBarError(errmsg);
                break;
            }
            case ReqCommand.REQ_BIND_PLATFORM: {
                ui.showToastBarError(errmsg);
                // Subclasses can override onBindPlatformFailed to react beyond the toast.
                onBindPlatformFailed(mModel.getLastBindingAccount(), errCode, errmsg);
                break;
            }
            default:
                ui.showToastBarError(errmsg);
                break;
        }
    }

    @Override
    public void onPreHandleData(AbstractProxyId reqid, int errCode, String errmsg) {

    }

    @Override
    public void onCreateActivity() {
        V ui = getView();
        if (ui != null) {
            // Needs the activity, so it is created only once a view is attached.
            mManager = new BindingAccountManager(ui); // 注意状态的保存
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        V ui = getView();
        // Request code 1403 is skipped. Any other result is offered first to the SinaWeibo
        // platform's authorization callback, and whatever it doesn't consume goes to the
        // activity's default handling.
        if (ui != null && requestCode != 1403) {
            try {
                SinaWeibo sina = (SinaWeibo) mManager.getPlatform(BindingAccountManager.Account.Sina);
                if (sina != null && sina.authorizeCallBack(requestCode, resultCode, data)) {
                } else {
                    ui.callSuperOnActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                // Any exception is printed, and the result is then not forwarded.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setExternalAccountUserInfo(ExternalAccountUserInfo externalAccountUserInfo) {
        V ui = getView();
        if (ui != null) {
            // Stored so that bind, login and the new-account branch of onHandleData can read it.
            platformUserInfo = externalAccountUserInfo;
            if (isLogin) {
                login(ui);
            } else {
                bind(ui);
            }
        }
    }

    @Override
    public void bindPlatform(BindingAccountManager.Account account) {
        // Marks this as a bind, so the user info that comes back is sent as a bind request.
        isLogin = false;
        AbstractPlatform platform = mManager.getPlatform(account);
        if (platform != null) {
            // The token is cleared first, so the info fetch starts without a stored token.
            platform.clearToken();
            platform.operate(BindingAccountManager.BindingAccountOperationType.get_user_info);
        }
    }

    /**
     * 绑定成功时调用
     *
     * @param account
     */
    public void onBindPlatformOK(BindingAccountManager.Account account) {
        V ui = getView();
        // The toast is shown only while a view is still attached.
        if (ui != null)
            ui.showToastBarOK(ui.getResources().getString(
                    R.string.bind_succeed));
    }

    @Override
    public void onBindPlatformFailed(BindingAccountManager.Account account, int code, String msg) {
        V ui = getView();
        if (ui != null)
            ui.showToastBarError(msg);
    }

    @Override
    public void onBindPlatformCancel(BindingAccountManager.Account account, String msg) {
        V ui = getView();
        if (ui != null)
            ui.showToastBarError(msg);
    }

    //绑定平台账号
    private void bind(V ui) {
        // Falls back to a model bound to the activity when none exists.
        if (mModel == null) {
            mModel = new LoginModel(ui, mRequestHandler);
        }
        mModel.bindPlatform(platformUserInfo);
    }

    private void login(V ui) {
        if (mModel == null) {
            mModel = new LoginModel(ui, mRequestHandler);
        }
        mModel.platformLogin(platformUserInfo);
    }

    @Override
    public void onAuthCancel() {

    }

    private void updateBindStatus(BindingAccountManager.Account account, boolean active) {
        AccountConfig.setBinding(account, active);
    }

    @Override
    public void setHackSinaNoSsoFalse() {
        hackSinaNoSso = false;
    }

    /**
     * Clears the stored credentials before showing the dialog, so the user is already signed out.
     * The login screen opens on dismiss, which covers the OK button as well as any other way the
     * dialog closes.
     */
    protected void sessionExpireAction() {
        // Captured as final so the dismiss listener can use it.
        final V v = getView();
        if (v == null) {
            return;
        }

        AccountConfig.clearWhenLogoutOrTokenInvalid();

        AlertDialog.Builder builder = new AlertDialog.Builder(v);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setMessage("登录已经过期，请登录后重试");

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                ModuleFactory.invokeLoginActivity(v);
            }
        });

        builder.create().show();
    }
}
