/*
 * Drives the account-binding screen: it validates input and sends the bind request through
 * LoginModel, and receives replies through its IDataReceiver callbacks. The view is fetched with
 * getView on every call, and each step is skipped when it is null. The from extra, read in
 * onCreate, decides how the screen ends. From Profile it returns a result to the caller; otherwise
 * it relies on LoginActivityManager, which finishes every registered login screen on success or
 * drops only this one on back.
 */
package com.dallarel.app.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LoginModel;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public class BindRoadAccountPresenter extends MvpBasePresenter<BindRoadAccountActivityMvp> implements IDataReceiver, BindRoadAccountActivityMvp.UICallback {

    /**
     * Launch source read from the "from" intent extra in onCreate; it stays null until then, and
     * null is treated like any source other than Profile.
     */
    private String from = null;

    /**
     * Given this presenter, an IDataReceiver, and handed to LoginModel so request results can
     * reach the callbacks below.
     */
    protected RequestHandler mRequestHandler = new RequestHandler(this);

    private LoginModel mModel;

    protected BindRoadAccountPresenter(Context context) {
        mModel = new LoginModel(context, mRequestHandler);
    }

    public static BindRoadAccountPresenter createPresenter(Context context) {
        return new BindRoadAccountPresenter(context);
    }

    /**
     * Success path: the dialog is dismissed first for every command. Then a bind reply ends the
     * flow, and a username-check reply marks the account text white as accepted.
     */
    @Override
    public void onHandleData(AbstractProxyId id) {
        BindRoadAccountActivityMvp view = getView();
        if (view != null) {
            view.dismissDialog(false);
            switch (id.getCmd()) {
                case ReqCommand.REQ_PLATFORM_BIND_ACCOUNT: {
                    ok(view);
                }
                    break;
                case ReqCommand.REQ_CHK_USERNAME: {
                    view.setEtUserTextColor(R.color.white);
                }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * From Profile, the entered account goes back to the caller as the newEmail extra on the
     * launch intent with RESULT_OK. From anywhere else, LoginActivityManager.finish(true) closes
     * all registered login screens, including this one, since onCreate added it.
     */
    private void ok(BindRoadAccountActivityMvp view) {
        view.hideKeyboard();
        if (from != null && from.equals("Profile")) {
            Intent intent = view.getIntent();
            intent.putExtra("newEmail", view.getEtUserText());
            view.setResult(Activity.RESULT_OK, intent);
            view.finish();
        } else {
            LoginActivityManager.finish(true);
        }
    }

    /**
     * Failure path: a failed username check turns the account text red, and every error, whatever
     * its command, is then shown to the user.
     */
    @Override
    public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
        BindRoadAccountActivityMvp view = getView();
        if (view != null) {
            view.dismissDialog(false);
            switch (id.getCmd()) {
                case ReqCommand.REQ_CHK_USERNAME: {
                    view.setEtUserTextColor(R.color.red_a100);
                }
                    break;
                default:
                    break;
            }
            view.showError(errCode, errMsg);
        }
    }

    @Override
    public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
    }

    /**
     * Runs from the activity's onCreate; registering here is what lets LoginActivityManager.finish
     * close this screen along with the rest of the login flow.
     */
    @Override
    public void onCreate() {
        BindRoadAccountActivityMvp view = getView();
        if (view != null) {
            from = view.getIntent().getStringExtra("from");
            LoginActivityManager.add(view);
        }
    }

    @Override
    public void onForgetPasswordClick() {
        BindRoadAccountActivityMvp view = getView();
        if (view != null) {
            ModuleFactory.invokeActivityForForgottenPassword(view);
        }
    }

    /**
     * Validation happens in LoginModel.platformBindUsername, whose result picks the branch. A bad
     * name or password turns that field red and clears its focus, so refocusing turns it white
     * again. Any other result shows a cancelable progress dialog.
     */
    @Override
    public void onBindAccountClick() {
        BindRoadAccountActivityMvp view = getView();
        if (view != null) {
            LoginModel.InputError e = LoginModel.InputError.NONE;
            e = mModel.platformBindUsername(view.getEtUserText(), view.getEtPswText());
            switch (e) {
                case ERROR_USER_NAME: {
                    view.setEtUserTextColor(R.color.red_a100);
                    view.clearEtUserFocus();
                }
                    break;
                case ERROR_PASSWORD: {
                    view.setEtPswTextColor(R.color.red_a100);
                    view.clearEtPswFocus();
                }
                    break;
                default: {
                    view.setProgressDialogContent(view.getResources().getString(
                            R.string.bind_binding));
                    view.setProgressDialogCancelable(true);
                    view.setEtPswTextColor(R.color.white);
                    view.setEtUserTextColor(R.color.red_a100);
                }
                    break;
            }
        }
    }

    /**
     * Called when the account field loses focus. An empty field is skipped, and any other text
     * failing TornerexStringUtil.verifyLoginAccount gets a toast bar message.
     */
    @Override
    public void onAccountInputFocusChange() {
        BindRoadAccountActivityMvp view = getView();
        if (view != null) {
            String text = view.getEtUserText();
            if (!"".equals(text)) {
                if (!TornerexStringUtil.verifyLoginAccount(text)) {
                    view.showToastBarError(view.getResources().getString(
                            R.string.error_login_invalid_account));
                }
            }
        }
    }

    /**
     * Closes the screen without success: from Profile the caller gets RESULT_CANCELED; otherwise
     * only this screen is removed from LoginActivityManager, so a later finish of the flow does
     * not touch it.
     */
    @Override
    public void onBackPressed() {
        BindRoadAccountActivityMvp view = getView();
        if (view != null) {
             view.dismissDialog(true);
             view.hideKeyboard();
             if (from != null && from.equals("Profile")) {
                 view.setResult(Activity.RESULT_CANCELED);
                 view.finish();
             } else {
                 view.finish();
                 LoginActivityManager.remove(view);
             }
        }
    }
}
