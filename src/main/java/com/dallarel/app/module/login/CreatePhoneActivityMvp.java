/*
 * Extends the phone-binding screen with its own layout and two password fields, and pairs it with
 * CreatePhonePresenter. initViews runs the parent's lookups first and then finds the password and
 * repeat fields, which the getters and setEtPswRequestFocus read afterwards.
 */
package com.dallarel.app.module.login;

import android.widget.EditText;

import com.dallarel.activity.R;
import com.dallarel.util.ToastUtil;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

public class CreatePhoneActivityMvp extends BindPhoneNumberActivityMvp {

    protected EditText etPsw;
    protected EditText etRepeatPsw;

    /**
     * Supplies the layout in which the two password ids used by initViews are looked up.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_create_phone);
    }

    @Override
    protected MvpPresenter createPresenter() {
        return new CreatePhonePresenter(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        etPsw = (EditText) findViewById(R.id.acp_psw);
        etRepeatPsw = (EditText) findViewById(R.id.acp_repeat_psw);
    }

    public String getEtPwdText() {
        return etPsw.getText().toString();
    }

    public String getEtRepeatPwdText() {
        return etRepeatPsw.getText().toString();
    }

    public void setEtPswRequestFocus() {
        etPsw.requestFocus();
    }

    @Override
    public void showToastBarError(String s) {
        ToastUtil.toastBarError(s, null);
    }

}
