/*
 * Shows a form where the user enters an account and password to bind, and forwards each user
 * action to a presenter through the UICallback interface. The presenter in turn calls the small
 * public view methods below. createPresenter returns a BindRoadAccountPresenter, and each
 * forwarding call first checks with validate that the inherited presenter is one. The done button
 * tracks whether both fields hold text, and leaving the account field starts the presenter's
 * check. A progress dialog opened by setProgressDialogContent is kept in a field so that later
 * calls can make it cancelable or dismiss it.
 */
package com.dallarel.app.module.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

public class BindRoadAccountActivityMvp extends TornerexMvpBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private TornerexAppBar appbar_normal;
    private EditText etUser;
    private EditText etPsw;
    protected Button doneButton;
    private ProgressDialog dialog;

    /**
     * Guards every cast to UICallback: true only when the inherited presenter exists and is a
     * BindRoadAccountPresenter; otherwise forwarding is skipped without any message.
     */
    private boolean validate() {
        return presenter != null && presenter instanceof BindRoadAccountPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before the findViewById calls below, which look up their
        // views in it.
        setContentView(R.layout.bind_117go_account);
        // Lets the presenter read the launch extras and register this screen with
        // LoginActivityManager before the views are wired.
        if (validate()) {
            ((UICallback)presenter).onCreate();
        }

        appbar_normal = (TornerexAppBar) findViewById(com.dallarel.activity.R.id.appbar_normal);
        appbar_normal.setTitleBackground(getResources().getColor(R.color.transparent));

        doneButton = (Button) findViewById(R.id.bind_117go_btn);
        doneButton.setOnClickListener(this);

        TextView forgetPasswordView = (TextView) findViewById(R.id.bind_117go_forget_password);
        forgetPasswordView.setOnClickListener(this);
        etUser = (EditText) findViewById(R.id.account_input_new);
        etUser.setOnFocusChangeListener(this);
        etPsw = (EditText) findViewById(R.id.password_input_new);
        etPsw.setOnFocusChangeListener(this);

        // One watcher serves both fields, and afterTextChanged rereads both of them each time, so
        // typing in either keeps the button in sync. Example: user "a" with an empty password
        // disables it; typing one password character enables it.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                doneButton.setEnabled(etUser.getText().length() > 0
                        && etPsw.getText().length() > 0);
            }
        };
        etUser.addTextChangedListener(textWatcher);
        etPsw.addTextChangedListener(textWatcher);
    }

    @Override
    protected MvpPresenter createPresenter() {
        return new BindRoadAccountPresenter(this);
    }

    public void showError(int errCode, String errMsg) {
        ToastUtil.toastError(this, errCode, errMsg);
    }

    public void showToastBarError(String message) {
        ToastUtil.toastBarError(message, null);
    }

    public void setEtUserTextColor(int color) {
        etUser.setTextColor(getResources().getColor(color));
    }

    public void setEtPswTextColor(int color) {
        etPsw.setTextColor(getResources().getColor(color));
    }

    public String getEtUserText() {
        return etUser.getText().toString();
    }

    public String getEtPswText() {
        return etPsw.getText().toString();
    }

    public void clearEtUserFocus() {
        etUser.clearFocus();
    }

    public void clearEtPswFocus() {
        etPsw.clearFocus();
    }

    /**
     * Each call shows a new indeterminate dialog with an empty title and replaces the stored
     * reference; it must run before setProgressDialogCancelable, which dereferences dialog.
     */
    public void setProgressDialogContent(String s) {
        dialog = ProgressDialog.show(this, "", s, true);
    }

    public void setProgressDialogCancelable(boolean cancelable) {
          dialog.setCancelable(cancelable);
    }

    /**
     * Back is fully delegated and super is not called, so the activity closes only when the
     * presenter finishes it.
     */
    @Override
    public void onBackPressed() {
        if (validate()) {
            ((UICallback)presenter).onBackPressed();
        }
    }

    /**
     * Routes the two clickable views to their presenter callbacks; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_117go_btn: {
                if (validate()) {
                    ((UICallback)presenter).onBindAccountClick();
                }
            }
                break;
            case R.id.bind_117go_forget_password: {
                if (validate()) {
                    ((UICallback)presenter).onForgetPasswordClick();
                }
            }
                break;
            default:
                break;
        }
    }

    /**
     * Gaining focus resets either field's text to white, clearing a red error color set by the
     * presenter. Losing focus matters only for the account field, where the presenter checks the
     * entered account.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ((EditText) v).setTextColor(getResources().getColor(R.color.white));
        } else {
            switch (v.getId()) {
            case R.id.account_input_new: {
                if (validate()) {
                    ((UICallback)presenter).onAccountInputFocusChange();
                }
            }
                break;
            default:
                break;
            }
        }
    }

    protected boolean needAutoSetButton() {
        return false;
    }

    /**
     * Actions the presenter handles; BindRoadAccountPresenter implements it, and validate makes
     * sure the cast is done only on that type.
     */
    public interface UICallback {
        void onCreate();
        void onBackPressed();
        void onBindAccountClick();
        void onForgetPasswordClick();
        void onAccountInputFocusChange();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so it can be called before any dialog
     * was created or after one was already dismissed.
     */
    public void dismissDialog(boolean needReturn) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Uses the account field's window token, which is shared by every view in this window, so the
     * keyboard is hidden whichever field has focus.
     */
    public void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(etUser.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
