/*
 * Runs the logic behind the phone-registration screen: it checks the phone number, asks LoginModel
 * for an SMS code or to check a number and code, and reacts to the replies. Replies arrive in
 * onHandleData and onHandleErr, which branch on the request command. A successful code request
 * starts a 60-tick, one-second countdown on the get-code button, and a successful check opens
 * RegisterPhoneActivityMvp with the phone, code and country code, then closes this screen. The
 * field cnt is shared by the click handler, the error path and TimeHandler: zero means a new code
 * may be requested, and any other value means a request or countdown is running.
 */
package com.dallarel.app.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LoginModel;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

import java.lang.ref.WeakReference;

public class RegisterPhoneGetCodePresenter extends MvpBasePresenter<RegisterPhoneGetCodeActivityMvp>
    implements IDataReceiver, RegisterPhoneGetCodeActivityMvp.UICallback {
    private static final int CODE_CREATE_PHONE = 989898;
    private static final int CODE_SELECT_COUNTRY_CODE = 100;

    /**
     * Countdown position: 0 when idle and 1 once a code is requested. It rises by one each tick
     * and returns to 0 when it reaches MAX_CNT or the code request fails.
     */
    private int cnt;
    /**
     * Length of the countdown in one-second ticks, shown as the first number on the button.
     */
    private int MAX_CNT = 60;
    private TimeHandler timeHandler = new TimeHandler(getView());
    /**
     * The presenter passes itself to this handler as its IDataReceiver, and the constructor hands
     * the same handler to LoginModel.
     */
    protected RequestHandler mRequestHandler = new RequestHandler(this);
    private LoginModel mModel;

    protected RegisterPhoneGetCodePresenter(Context context) {
        // Field initializers run before this body, so mRequestHandler is already built when the
        // model receives it.
        mModel = new LoginModel(context, mRequestHandler);
    }

    public static RegisterPhoneGetCodePresenter createPresenter(Context context) {
        return new RegisterPhoneGetCodePresenter(context);
    }

    @Override
    public void onHandleData(AbstractProxyId id) {
        final RegisterPhoneGetCodeActivityMvp view = getView();
        if (view != null) {
            // Every reply closes the progress dialog first, whatever the command.
            view.dismissDialog();
            if (id.getCmd() == ReqCommand.REQ_PLATFORM_MOBILE_GETCODE) {
                if (timeHandler != null) {
                    // Only the get-code command starts the countdown here; cnt is already 1, set
                    // in onButtonGetCodeClick.
                    showAuthcodeSend(view);
                }
            } else if (id.getCmd() == ReqCommand.REQ_PLATFORM_MOBILE_BIND ||
                id.getCmd() == ReqCommand.REQ_PLATFORM_MOBILE_CHECKMOBILE) {
                view.showToastBarOk(view.getResources().getString(R.string.regi_validate_success));
                view.hideKeyboard();
                // Both bind and check-mobile successes lead to the next step. They carry the
                // values still in the fields and the parsed country code under the keys mobile,
                // code and supportPhoneCode, and finish removes this screen.
                Intent intent = new Intent(view, RegisterPhoneActivityMvp.class);
                intent.putExtra("mobile", view.getEditText(R.id.register_pn_et_phonenumber));
                intent.putExtra("code", view.getEditText(R.id.register_pn_et_code));
                intent.putExtra("supportPhoneCode", view.getSupportPhoneCode());
                view.startActivity(intent);
                view.finish();
            }
        }
    }

    private void showAuthcodeSend(final RegisterPhoneGetCodeActivityMvp view) {
        view.showToastBarOk(view.getResources().getString(R.string.regi_authcode_send));
        // For the first second the button shows MAX_CNT followed by the regain text, for example
        // 60; the first tick then shows 59.
        view.setBtnGetCodeText(MAX_CNT + view.getResources().getString(R.string.button_regain));
        timeHandler.sendEmptyMessageDelayed(0, 1000);
        view.setBtnGetCodeEnabled(false);
    }

    @Override
    public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
        final RegisterPhoneGetCodeActivityMvp view = getView();
        if (view != null) {
            view.dismissDialog();
            if (id.getCmd() == ReqCommand.REQ_PLATFORM_MOBILE_GETCODE) {
                // A failed code request sets cnt back to 0 and re-enables the button so the user
                // can ask again. Failures of other commands leave the button alone, and every
                // failure is shown through showError.
                resetGetCodeButton(view);
            }
            view.showError(errCode, errMsg);
        }
    }

    private void resetGetCodeButton(final RegisterPhoneGetCodeActivityMvp view) {
        cnt = 0;
        if (timeHandler != null) {
            // Drops any pending tick so the countdown cannot resume after the reset.
            timeHandler.removeMessages(0);
        }
        view.setBtnGetCodeText(view.getResources().getString(R.string.button_get_CAPTCHA));
        view.setBtnGetCodeEnabled(true);
        view.setEtCodeInvalidate();
    }

    @Override
    public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
    }

    @Override
    public void onButtonOkClick() {
        final RegisterPhoneGetCodeActivityMvp view = getView();
        if (view != null) {
            // Checks run in order: empty phone first, then empty code. Each failure shows a toast
            // and moves focus to the field concerned.
            if (view.getEditText(R.id.register_pn_et_phonenumber).equals("")) {
                view.showToastBarError(view.getResources().getString(R.string.regi_empty_phone));
                view.setEditTextRequestFocus(R.id.register_pn_et_phonenumber);
            } else if (view.getEditText(R.id.register_pn_et_code).equals("")) {
                view.showToastBarError(view.getResources().getString(R.string.regi_empty_authcode));
                view.setEditTextRequestFocus(R.id.register_pn_et_code);
            } else {
                view.setProgressDialogContent(view.getResources().getString(R.string.regi_validating));
                // The dialog is created by the previous call, so these two calls must keep this
                // order.
                view.setProgressDialogCancelable(true);
                mModel.checkMobile(view.getEditText(R.id.register_pn_et_phonenumber),
                    view.getEditText(R.id.register_pn_et_code), view.getSupportPhoneCode());
                view.setEditTextRequestFocus(R.id.register_pn_et_phonenumber);
            }
        }
    }

    @Override
    public void onButtonGetCodeClick() {
        final RegisterPhoneGetCodeActivityMvp view = getView();
        if (view != null) {
            if (view.getEditText(R.id.register_pn_et_phonenumber).equals("")) {
                view.showToastBarError(view.getResources().getString(R.string.regi_empty_phone));
            } else if (!verifyMobile(view.getEditText(R.id.register_pn_et_phonenumber), view.getSupportPhoneCode())) {
                view.showToastBarError(view.getResources().getString(R.string.regi_illegal_phone));
            } else if (cnt == 0) {
                mModel.getMobileCode(view.getEditText(R.id.register_pn_et_phonenumber), view.getSupportPhoneCode());
                cnt = 1;
                view.setBtnGetCodeText(view.getResources().getString(R.string.regi_sending));
                view.setBtnGetCodeEnabled(false);
                view.setEtCodeInvalidate();
                view.setEditTextRequestFocus(R.id.register_pn_et_code);
            }
        }
    }

    /**
     * Checks only the length. With code 86 the number must have exactly 11 characters; otherwise
     * it needs 5 to 15. For example, a 10-character number passes with 44 and fails with 86.
     */
    private boolean verifyMobile(String number, int supportPhoneCode) {
        boolean valid = true;
        //验证手机号码
        if (supportPhoneCode == 86) {
            if (number.length() != 11) {
                valid = false;
            }
        } else {
            if (number.length() < 5 || number.length() > 15) {
                valid = false;
            }
        }
        return valid;
    }

    @Override
    public void onSupportClick() {
        final RegisterPhoneGetCodeActivityMvp view = getView();
        if (view != null) {
            ModuleFactory.invokeAgreement(view);
        }
    }

    @Override
    public void onTextCountryCodeClick() {
        final RegisterPhoneGetCodeActivityMvp view = getView();
        if (view != null) {
            view.startActivityForResult(new Intent(view, IntlPhoneCodeSelectorActivityMvp.class),
                CODE_SELECT_COUNTRY_CODE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final RegisterPhoneGetCodeActivityMvp view = getView();
        // Results other than RESULT_OK are ignored. The selector returns the new country-code
        // label in the code extra, and the create-phone result finishes this screen with
        // RESULT_OK.
        if (view != null && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_SELECT_COUNTRY_CODE:
                    view.setCountryCodeViewText(data.getCharSequenceExtra("code"));
                    break;
                case CODE_CREATE_PHONE:
                    view.setResult(Activity.RESULT_OK);
                    view.finish();
                    break;
            }

        }
    }

    /**
     * Drives the countdown by posting message 0 to itself once a second. Each tick runs
     * codeButtonPlusOne on the presenter's current view, and the chain stops once getView returns
     * null because nothing is reposted.
     */
    public class TimeHandler extends Handler {
        protected WeakReference<RegisterPhoneGetCodeActivityMvp> activityRef;

        public TimeHandler(RegisterPhoneGetCodeActivityMvp activity) {
            activityRef = new WeakReference<RegisterPhoneGetCodeActivityMvp>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null) {
                final RegisterPhoneGetCodeActivityMvp view = getView();
                if (view != null) {
                    switch (msg.what) {
                        case 0:
                            codeButtonPlusOne(view);
                            break;
                    }
                }
            }
        }

        private void codeButtonPlusOne(final RegisterPhoneGetCodeActivityMvp view) {

            // Trace with MAX_CNT 60: ticks move cnt from 1 up to 60, showing 59 down to 1. The
            // tick that finds cnt at 60 resets the button, about 60 seconds after it first showed
            // 60.
            if (cnt == MAX_CNT) {
                cnt = 0;
                view.setBtnGetCodeText(view.getResources().getString(R.string.button_get_CAPTCHA));
                view.setBtnGetCodeEnabled(
                        TextUtils.isEmpty(view.getEditText(R.id.register_pn_et_phonenumber)) ? false : true);
                view.setEtCodeInvalidate();
            } else {
                Message msg = timeHandler.obtainMessage();
                msg.what = 1;
                timeHandler.sendEmptyMessageDelayed(0, 1000);
                int leftCnt = MAX_CNT - cnt;
                // Values below 10 get a leading space, so leftCnt 9 shows " 9" and 10 shows "10",
                // each followed by the regain text.
                view.setBtnGetCodeText((leftCnt < 10 ? " " + leftCnt : leftCnt + "")
                    + view.getResources().getString(R.string.button_regain));
                view.setEtCodeInvalidate();
                cnt++;
            }

        }
    }
}
