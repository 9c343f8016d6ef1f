/*
 * Activity for binding a phone number: it shows the phone, code and country-code fields, forwards
 * clicks, menu taps and activity results to a BindPhoneNumberPresenter through UICallback, and
 * exposes setters and getters so the presenter can drive the screen and read its input. onCreate
 * calls the protected setContentView hook and then initViews, so the layout must hold the IDs that
 * initViews looks up. A progress dialog created by setProgressDialogContent is held in one field
 * and is used by the cancel, dismiss and back-press methods.
 */
package com.dallarel.app.module.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

/**
 * 绑定手机号界面
 *
 */
public class BindPhoneNumberActivityMvp extends TornerexMvpBaseActivity{
	protected Button btnGetCode;
	protected EditText etPhoneNumber;
	protected EditText etCode;
	protected ProgressDialog dialog;
	protected TextView countryCodeView;
	/**
	 * Guards every cast of presenter to UICallback; events are dropped if the presenter is of
	 * another type.
	 */
	private boolean validate(){
		return presenter != null && presenter instanceof BindPhoneNumberPresenter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		initViews();
	}

	protected void setContentView() {
		setContentView(R.layout.bind_phonenumber);
	}
	
	@Override
	protected MvpPresenter createPresenter() {
		return new BindPhoneNumberPresenter(this);
	}

	protected void initViews() {
		btnGetCode = (Button) findViewById(R.id.btn_get_ptn);
		etPhoneNumber = (EditText) findViewById(R.id.bind_pn_et_phonenumber);
		etCode = (EditText) findViewById(R.id.bind_pn_et_code);
		countryCodeView = (TextView)findViewById(R.id.supportCode);
		countryCodeView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (validate()) {
							((UICallback) presenter).onCountryCodeViewClick();
						}
					}
				});
		// The code button starts enabled; the presenter switches it with setBtnGetCodeEnabled and
		// relabels it with setBtnGetCodeText.
		btnGetCode.setEnabled(true);
		btnGetCode.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (validate()) {
							((UICallback) presenter).onBtnGetCodeClick();
						}
					}
				});
	}
	
	public void setBtnGetCodeEnabled(boolean flag) {
		btnGetCode.setEnabled(flag);
	}
	
	public void setBtnGetCodeText(String text) {
		btnGetCode.setText(text);
	}
	
	public void setEtCodeInvalidate() {
		etCode.invalidate();
	}
	
	
	@SuppressWarnings("unused")
	private void alertMsg(String msg) {
		new AlertDialog.Builder(this)
				.setMessage(msg)
				.setPositiveButton(
						getResources().getString(R.string.regi_hao),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.create()
				.show();
	}
	
	/**
	 * Each call shows a new indeterminate dialog and replaces the field, so a dialog shown earlier
	 * is no longer reachable through dismissDialog.
	 */
	public void setProgressDialogContent(String text) {
		dialog = ProgressDialog.show(this, "", text, true);
	}
	
	/**
	 * Requires setProgressDialogContent to have run first, since the dialog field is otherwise
	 * null.
	 */
	public void setProgressDialogCancelable(boolean flag) {
		dialog.setCancelable(flag);
	}

	public void showToastBarOK(String succ) {
		ToastUtil.toastBarOK(succ, null);
	}

	public void showError(int errCode, String errMsg) {
		ToastUtil.toastError(this, errCode, errMsg);
	}


	public void showToastBarError(String err) {
		ToastUtil.toastBarError(err, null);
	}
	
	public void setEtPhoneNumberRequestFocus() {
		etPhoneNumber.requestFocus();
	}
	
	public void setEtCodeRequestFocus() {
		etCode.requestFocus();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is passed on after super has handled it, so the presenter can react to
		// screens it launched.
		if (validate()) {
			((UICallback) presenter).onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void setCountryCodeViewText(CharSequence text) {
		countryCodeView.setText(text);
	}
	
	/**
	 * Uses the phone field's window token; HIDE_NOT_ALWAYS leaves the keyboard up if the user
	 * opened it explicitly.
	 */
	public void hideKeyboard() {
		InputMethodManager  mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(etPhoneNumber.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public String getEtPhoneNumberText() {
		return etPhoneNumber.getText().toString();
	}
	
	public String getEtCodeText() {
		return etCode.getText().toString();
	}
	
	public String getCountryCodeViewText() {
		return countryCodeView.getText().toString();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
		final MenuItem item = menu.findItem(R.id.menu_right);
		// Returning false leaves the tap unconsumed, so the normal menu handling still runs after
		// the presenter is notified.
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem disposeItem) {
				if (validate()) {
					((UICallback) presenter).onMenuItemClickListener();
				}
				return false;
			}
		});

		return true;
	}
	
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onBackPressed() {
		// When a progress dialog is showing, back only closes it; otherwise the keyboard is hidden
		// and the screen finishes with RESULT_CANCELED.
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}else {
			hideKeyboard();
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	/**
	 * Presenter实现该接口，承担Activity的UI控制。
	 */
	
	public interface UICallback {
		public void onCountryCodeViewClick();
		public void onBtnGetCodeClick();
		public void onMenuItemClickListener();
		public void onActivityResult(int requestCode, int resultCode, Intent data);
	}
	
}
