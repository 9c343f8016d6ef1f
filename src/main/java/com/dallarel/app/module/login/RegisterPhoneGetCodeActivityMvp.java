/*
 * Shows the phone-registration screen, where the user enters a phone number and an SMS code, picks
 * a country code, and then asks for a code or submits. The activity holds only views. It forwards
 * each click and each activity result to its presenter through the UICallback interface, after
 * checking that the presenter is a RegisterPhoneGetCodePresenter. The presenter drives the screen
 * back through the public setters here: button text and state, focus, toasts and a progress
 * dialog. The OK button is enabled only while both text fields are non-empty, and the code field's
 * editor action submits through the same click path as OK.
 */
package com.dallarel.app.module.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.util.text.StringUtil;

public class RegisterPhoneGetCodeActivityMvp extends TornerexMvpBaseActivity implements View.OnClickListener {
    private Button btnOk;
    private Button btnGetCode;
    private EditText etPhoneNumber;
    private EditText etCode;
    protected TextView countryCodeView;
    private TextView supportTxt;
    private TornerexAppBar appbar_normal;
    /**
     * Holds the dialog made by the latest setProgressDialogContent call. It stays null until then,
     * so onBackPressed and dismissDialog check it before use.
     */
    private ProgressDialog dialog;

    private boolean validate() {
        // Guards every cast of presenter to UICallback below. If the presenter is null or of
        // another type, clicks and activity results are dropped silently.
        return (presenter != null && presenter instanceof RegisterPhoneGetCodePresenter);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_phonenumber);
        init();
    }

    @Override
    protected MvpPresenter createPresenter() {
        return new RegisterPhoneGetCodePresenter(this);
    }

    private void init() {
        getIntent();
        btnOk = (Button) findViewById(R.id.register_pn_btn_ok);
        btnGetCode = (Button) findViewById(R.id.register_pn_btn_code);
        etPhoneNumber = (EditText) findViewById(R.id.register_pn_et_phonenumber);
        etCode = (EditText) findViewById(R.id.register_pn_et_code);
        appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
        appbar_normal.setTitleBackground(getResources().getColor(R.color.transparent));
        btnGetCode.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        supportTxt = (TextView) findViewById(R.id.v120_reg_support_tv);
        //  使部分文本带下划线
        supportTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        supportTxt.getPaint().setAntiAlias(true);
        supportTxt.setOnClickListener(this);
        countryCodeView = (TextView) findViewById(R.id.text_country_code);
        countryCodeView.setOnClickListener(this);
        etPhoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher also reads the other field, so typing in either one re-evaluates
                // both. For example, a phone number with an empty code leaves OK disabled.
                btnOk.setEnabled(s.length() > 0 && etCode.getText().length() > 0);
            }

        });

        etCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                btnOk.setEnabled(s.length() > 0 && etPhoneNumber.getText().length() > 0);
            }

        });

        etCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes every IME action by returning true. The keyboard is hidden first, and
                // OK is clicked only if the watchers have enabled it, so an incomplete form
                // submits nothing.
                hideKeyboard();
                if (btnOk.isEnabled()) {
                    onClick(btnOk);
                }
                return true;
            }
        });
        etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The 100000 offset is far beyond any content height; ScrollView clamps it to the
                // bottom of its content.
                if (hasFocus) {
                    // scroll to the bottom so the code field stays visible
                    ((ScrollView) findViewById(R.id.scrollView1)).scrollBy(0, 100000);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Routes each clickable view to one UICallback method. The presenter then reads the field
        // values itself through getEditText and getSupportPhoneCode.
        switch (v.getId()) {
            case R.id.text_country_code:
                if (validate()) {
                    ((UICallback) presenter).onTextCountryCodeClick();
                }
                break;
            case R.id.register_pn_btn_code:
                if (validate()) {
                    ((UICallback) presenter).onButtonGetCodeClick();
                }
                break;
            case R.id.register_pn_btn_ok:
                if (validate()) {
                    ((UICallback) presenter).onButtonOkClick();
                }
                break;
            case R.id.v120_reg_support_tv:
                if (validate()) {
                    ((UICallback) presenter).onSupportClick();
                }
                break;
            default:
                break;
        }
    }

    public void setBtnGetCodeEnabled(boolean enabled) {
        btnGetCode.setEnabled(enabled);
    }

    @SuppressWarnings("unused")
    private void alertMsg(String msg) {
        new AlertDialog.Builder(this)
        .setMessage(msg)
        .setPositiveButton(getString(R.string.regi_hao),
                new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .create().show();
    }


    public int getSupportPhoneCode() {
        // Turns the country-code label, as set by setCountryCodeViewText, into an int with
        // StringUtil.formatSupportPhoneCode. The presenter checks this value in verifyMobile and
        // sends it with its requests.
        return StringUtil.formatSupportPhoneCode(countryCodeView.getText().toString());
    }

    public String getEditText(int id) {
        // The id must name an EditText in this layout, or the cast fails. The presenter passes the
        // phone and code field ids.
        return ((EditText) findViewById(id)).getText().toString();
    }

    public void setEtCodeInvalidate() {
        etCode.invalidate();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the country selector and any other started activity go to the presenter,
        // which tells them apart by request code.
        if (validate()) {
            ((UICallback) presenter).onActivityResult(requestCode, resultCode, data);
        }

    }

    public void setCountryCodeViewText(CharSequence text) {
        countryCodeView.setText(text);
    }

    public void setBtnGetCodeText(String text) {
        btnGetCode.setText(text);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open progress dialog and keeps the screen. Only when no dialog is
        // showing does it hide the keyboard and finish with RESULT_CANCELED.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            hideKeyboard();
            this.setResult(Activity.RESULT_CANCELED);
            this.finish();
        }
    }

    public void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The phone field's window token identifies this window, which holds every field on the
        // screen.
        mgr.hideSoftInputFromWindow(etPhoneNumber.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showToastBarOk(String msg) {
        ToastUtil.toastBarOK(msg, null);
    }

    public void showError(int errCode, String errMsg) {
        ToastUtil.toastError(this, errCode, errMsg);
    }

    public void showToastBarError(String msg) {
        ToastUtil.toastBarError(msg, null);
    }

    public void setEditTextRequestFocus(int id) {
        findViewById(id).requestFocus();
    }

    public void setProgressDialogContent(String message) {
        // Each call creates and shows a new indeterminate dialog and replaces the reference, so
        // dismissDialog and onBackPressed reach only the latest one.
        dialog = ProgressDialog.show(this, "", message, true);
    }

    public void setProgressDialogCancelable(boolean cancelable) {
        // Must be called after setProgressDialogContent, since dialog is null before the first
        // call.
        dialog.setCancelable(cancelable);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Implemented by the presenter. Four methods match the four click targets in onClick, and the
     * fifth receives forwarded activity results.
     */
    public interface UICallback {

        public void onButtonOkClick();

        public void onButtonGetCodeClick();

        public void onTextCountryCodeClick();

        public void onSupportClick();

        public void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
