/*
 * Adds password rules on top of the phone-binding checks and sends the password along with the
 * phone bind request. verifyInputs runs the parent's checks first and stops at the first failing
 * rule, showing that rule's message and focusing the password field. bindMobile reads all inputs
 * from the view and starts the request through the inherited model.
 */
package com.dallarel.app.module.login;

import android.content.Context;

import com.dallarel.activity.R;
import com.tornerex.lib.util.text.StringUtil;

public class CreatePhonePresenter extends BindPhoneNumberPresenter<CreatePhoneActivityMvp> {

    protected CreatePhonePresenter(Context context) {
        super(context);
    }

    /**
     * Checks run in this order: parent checks, length from 6 to 16 characters inclusive,
     * StringUtil.isValidPsw, then equality with the repeat field. Example: "abc12" is 5 long and
     * fails on length even if the repeat matches, while a valid password that differs from the
     * repeat fails only at the last step.
     */
    @Override
    protected boolean verifyInputs(CreatePhoneActivityMvp view) {
        boolean isInputsValid = true;

        isInputsValid = isInputsValid && super.verifyInputs(view);
        if (!isInputsValid) {
            return false;
        }
        String pwd = view.getEtPwdText();
        String repeatPwd = view.getEtRepeatPwdText();
        isInputsValid = isInputsValid && pwd.length() >= 6 && pwd.length() <= 16;
        if (!isInputsValid) {
            view.showToastBarError(view.getResources().getString(R.string.bind_phone_number_length_error));
            view.setEtPswRequestFocus();
            return false;
        }
        isInputsValid = isInputsValid && StringUtil.isValidPsw(pwd);
        if (!isInputsValid) {
            view.showToastBarError(view.getResources().getString(R.string.bind_pwd_format_error));
            view.setEtPswRequestFocus();
            return false;
        }
        isInputsValid = isInputsValid && pwd.equals(repeatPwd);
        if (!isInputsValid) {
            view.showToastBarError(view.getResources().getString(R.string.bind_pwd_error));
            view.setEtPswRequestFocus();
            return false;
        }

        return true;
    }

    @Override
    protected void bindMobile(CreatePhoneActivityMvp view) {
        // The country code text is turned into an int by StringUtil.formatSupportPhoneCode before
        // being sent together with the phone, code and password.
        int supportPhoneCode = StringUtil.formatSupportPhoneCode(view.getCountryCodeViewText());
        String phone = view.getEtPhoneNumberText();
        String code = view.getEtCodeText();
        String pwd = view.getEtPwdText();
        mModel.bindMobile(phone, code, pwd, supportPhoneCode);
        view.setProgressDialogContent(view.getResources().getString(R.string.regi_register));
        view.setProgressDialogCancelable(true);
    }
}
