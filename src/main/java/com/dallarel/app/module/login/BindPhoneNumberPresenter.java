/*
 * Drives the bind-phone-number screen. It checks the phone and code fields, asks LoginModel to
 * send a verification code or bind the number, and runs a 60-step resend countdown on the get-code
 * button. Requests go out through mModel, whose RequestHandler reports back through onHandleData
 * and onHandleErr. Those callbacks update the view that getView() returns. The counter cnt is the
 * shared state: 0 means a code may be requested, a send sets it to 1, TimeHandler ticks step it,
 * and the end of the countdown or a failed request resets it. A successful bind returns the number
 * to the caller and finishes the screen.
 */
package com.dallarel.app.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LoginModel;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.util.text.StringUtil;

import java.lang.ref.WeakReference;

public class BindPhoneNumberPresenter<V extends BindPhoneNumberActivityMvp> extends MvpBasePresenter<V> implements IDataReceiver, BindPhoneNumberActivityMvp.UICallback {
    private static final int CODE_SELECT_COUNTRY_CODE = 100;

    /**
     * Countdown position: 0 means idle and a new code may be requested; from 1 up to MAX_CNT a
     * request or countdown is running.
     */
    private int cnt;
    private int MAX_CNT = 60;
    private BindPhoneNumberPresenter<V>.TimeHandler timeHandler = new TimeHandler((BindPhoneNumberActivityMvp)getView());
    /**
     * Field initializers run before the constructor body, so this handler already exists when the
     * constructor passes it to LoginModel; it routes responses to this presenter's IDataReceiver
     * methods.
     */
    protected RequestHandler  mRequestHandler = new RequestHandler(this);
    protected LoginModel mModel;

    protected BindPhoneNumberPresenter(Context context){
        mModel = new LoginModel(context, mRequestHandler);
    }

    public static BindPhoneNumberPresenter createPresenter(Context context){
        return new BindPhoneNumberPresenter(context);
    }

    /**
     * Drives the countdown with delayed what-0 messages. On each message it reads the current view
     * from the presenter's getView(), not the reference it holds, and skips the tick when no view
     * is attached, which also ends the chain of further ticks.
     */
    public class TimeHandler extends Handler {
        protected WeakReference<BindPhoneNumberActivityMvp> activityRef;

        public TimeHandler(BindPhoneNumberActivityMvp activity) {
            super();
            activityRef = new WeakReference<BindPhoneNumberActivityMvp>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null) {
                BindPhoneNumberActivityMvp view = (BindPhoneNumberActivityMvp)getView();
                if(view != null) {
                    switch (msg.what) {
                        case 0:
                            codeButtonPlusOne(view);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * One countdown tick, traced with MAX_CNT 60. The first tick sees cnt 1, shows "(59)" and sets
     * cnt to 2. The tick that sees cnt 59 shows "(1)". The next one sees 60, resets cnt to 0 and
     * shows the plain regain text without scheduling another tick.
     */
    private void codeButtonPlusOne(BindPhoneNumberActivityMvp view) {
        if (cnt == MAX_CNT) {
            cnt = 0;
            view.setBtnGetCodeEnabled(true);
            view.setBtnGetCodeText(view.getResources().getString(R.string.bind_regain));
            view.setEtCodeInvalidate();
        } else {
            Message msg = timeHandler.obtainMessage();
            msg.what = 1;
            // tick the countdown once per second
            timeHandler.sendEmptyMessageDelayed(0, 1000L);
            int leftCnt = MAX_CNT - cnt;
            view.setBtnGetCodeText(view.getResources().getString(R.string.bind_regain) + "(" + leftCnt + ")");
            view.setBtnGetCodeEnabled(true);
            view.setEtCodeInvalidate();
            // The button is re-enabled on every tick, but onBtnGetCodeClick ignores clicks until
            // cnt is back to 0.
            cnt ++;
        }
    }

    @Override
    public void onHandleData(AbstractProxyId id) {
        BindPhoneNumberActivityMvp view = (BindPhoneNumberActivityMvp)getView();
        if (view != null) {
            view.dismissDialog();
            int Cmd = id.getCmd();
            switch (Cmd) {
                case ReqCommand.REQ_PLATFORM_MOBILE_GETCODE:
                    view.showToastBarOK(view.getResources().getString(R.string.bind_authmsg_send));
                    view.setBtnGetCodeEnabled(false);
                    timeHandler.sendEmptyMessageDelayed(0, 1000L);
                    break;
                case ReqCommand.REQ_PLATFORM_MOBILE_BIND:
                    view.showToastBarOK(view.getResources().getString(R.string.regi_validate_success));
                    wvOk(view);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onHandleErr(AbstractProxyId id, int err, String msg) {
        BindPhoneNumberActivityMvp view = (BindPhoneNumberActivityMvp)getView();
        if (view != null) {
            view.dismissDialog();
            if (id.getCmd() == ReqCommand.REQ_PLATFORM_MOBILE_GETCODE) {
                resetGetCodeButton(view);
            }
            view.showError(err, msg);
        }
    }

    @Override
    public void onPreHandleData(AbstractProxyId id, int err, String msg) {

    }

    /**
     * Hands the entered number back to the calling activity, which reads the "mobile" extra from
     * the RESULT_OK intent.
     */
    private void wvOk(BindPhoneNumberActivityMvp view) {
        view.hideKeyboard();
        Intent intent = new Intent();
        intent.putExtra("mobile", view.getEtPhoneNumberText());
        view.setResult(Activity.RESULT_OK, intent);
        view.finish();
    }

    /**
     * Removing pending what-0 messages stops a running countdown, so a late tick cannot overwrite
     * the resend text.
     */
    private void resetGetCodeButton(BindPhoneNumberActivityMvp view) {
        cnt = 0;
        if (timeHandler != null) {
            timeHandler.removeMessages(0);
        }
        view.setBtnGetCodeText(view.getResources().getString(R.string.bind_resend));
        view.setBtnGetCodeEnabled(true);
        view.setEtCodeInvalidate();
    }

    @Override
    public void onCountryCodeViewClick() {
        BindPhoneNumberActivityMvp view = (BindPhoneNumberActivityMvp)getView();
        if (view != null) {
            Intent intent = new Intent(view, IntlPhoneCodeSelectorActivityMvp.class);
            view.startActivityForResult(intent, CODE_SELECT_COUNTRY_CODE);
        }
    }

    @Override
    public void onBtnGetCodeClick() {
        BindPhoneNumberActivityMvp view = (BindPhoneNumberActivityMvp)getView();
        if (view != null) {
            String supportPhoneCode = view.getCountryCodeViewText();
            String number = view.getEtPhoneNumberText();

            if (number.equals("")) {
                view.showToastBarError(view.getResources().getString(R.string.regi_empty_phone));
            } else {
                if (cnt == 0) {
                    mModel.getMobileCode(number, StringUtil.formatSupportPhoneCode(supportPhoneCode));
                    cnt = 1;
                    view.setBtnGetCodeText(view.getResources().getString(R.string.regi_sending));
                    view.setBtnGetCodeEnabled(false);
                    view.setEtCodeInvalidate();
                    view.setEtCodeRequestFocus();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BindPhoneNumberActivityMvp view = (BindPhoneNumberActivityMvp)getView();
        if (view != null) {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case CODE_SELECT_COUNTRY_CODE:
                        view.setCountryCodeViewText((data.getCharSequenceExtra("code")));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onMenuItemClickListener() {
        V view = (V)getView();
        if (view != null && verifyInputs(view)) {
            bindMobile(view);
            view.setEtPhoneNumberRequestFocus();
        }
    }

    /**
     * Checks the phone first, then the code, and stops at the first empty field with an error
     * toast and focus moved there; returns true only when both are non-empty.
     */
    protected boolean verifyInputs(V view) {
        boolean ret = false;
        String phone = view.getEtPhoneNumberText();
        String code = view.getEtCodeText();
        if (phone.equals("")) {
            view.showToastBarError(view.getResources().getString(R.string.regi_empty_phone));
            view.setEtPhoneNumberRequestFocus();
        } else if (code.equals("")) {
            view.showToastBarError(view.getResources().getString(R.string.regi_empty_authcode));
            view.setEtCodeRequestFocus();
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * The country code text is turned into an int before the request. The progress dialog text is
     * set after sending, and whichever response callback arrives closes the dialog.
     */
    protected void bindMobile(V view) {
        int supportPhoneCode = StringUtil.formatSupportPhoneCode(view.getCountryCodeViewText());
        String phone = view.getEtPhoneNumberText();
        String code = view.getEtCodeText();
        mModel.bindMobile(phone, code, supportPhoneCode);
        view.setProgressDialogContent(view.getResources().getString(R.string.bind_account));
        view.setProgressDialogCancelable(true);
    }
}
