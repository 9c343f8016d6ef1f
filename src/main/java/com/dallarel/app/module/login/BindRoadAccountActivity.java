/*
 * Links an existing username-and-password account. The done button is enabled only while both
 * fields hold text. A tap is validated by LoginModel.platformBindUsername, and when neither field
 * fails, a cancellable progress dialog is shown that the reply handlers dismiss. Replies are keyed
 * by ReqCommand: a username check recolors the account field, and a successful bind calls ok. The
 * "from" extra decides the exit: "Profile" returns a result to the caller, and anything else goes
 * through LoginActivityManager.
 */
package com.dallarel.app.module.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LoginModel;
import com.dallarel.app.module.webview.SimpleWebviewZLS;
import com.dallarel.config.ApiConfig;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.lib.util.text.StringUtil;

public class BindRoadAccountActivity extends AndroidDallarelActivity implements View.OnClickListener, View.OnFocusChangeListener {
	private EditText etUser;
	private EditText etPsw;
    private TornerexAppBar appbar_normal;
	private ProgressDialog dialog;
	
	/**
	 * Read once in onCreate; only the value "Profile" changes behaviour.
	 */
	private String from = null;

	protected Button doneButton;
	protected LoginModel model;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_117go_account);
		
		from = getIntent().getStringExtra("from");
		model = new LoginModel(this, reqHandler);
		
		appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
		appbar_normal.setTitleBackground(getResources().getColor(R.color.transparent));

		doneButton = (Button) findViewById(R.id.bind_117go_btn);
		doneButton.setOnClickListener(this);

		TextView t = (TextView)findViewById(R.id.bind_117go_forget_password);
		t.setOnClickListener(this);

		LoginActivityManager.add(this);
		
		etUser = (EditText) findViewById(R.id.account_input_new);
		etUser.setOnFocusChangeListener(this);
		etPsw = (EditText) findViewById(R.id.password_input_new);
		etPsw.setOnFocusChangeListener(this);
		// Both fields share one watcher, which recomputes the button state from both texts. For
		// example, with account "a" and an empty password the button stays disabled.
		TextWatcher textWatcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					doneButton.setEnabled(etUser.getText().length() > 0 && etPsw.getText().length() > 0);
				}

			};

	    etUser.addTextChangedListener(textWatcher);
	    etPsw.addTextChangedListener(textWatcher);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		model.destroy();
	}

	@Override
	public void onHandleData(int cmd) {
		// Any reply, success or error, first closes the progress dialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		switch(cmd) {
		case ReqCommand.REQ_CHK_USERNAME:
			// White marks an accepted username; onHandleErrMsg paints it red on failure.
			etUser.setTextColor(0xFFFFFFFF);
			break;
		case ReqCommand.REQ_PLATFORM_BIND_ACCOUNT:
			ok();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
	    back();
	}

	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		switch(cmd) {
		case ReqCommand.REQ_CHK_USERNAME:
			etUser.setTextColor(0xFFFF0000);
			break;
		}
		// The base handler still runs after the recoloring.
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}

	/**
	 * The keyboard is hidden first. In the "Profile" case the typed account is put on the
	 * launching intent as "newEmail" and returned with RESULT_OK; otherwise
	 * LoginActivityManager.finish(true) is called.
	 */
	private void ok() {
		hideKeyboard();
		if(from != null && from.equals("Profile")) {
			Intent intent = getIntent();
		    intent.putExtra("newEmail", etUser.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			LoginActivityManager.finish(true);
		}
	}

	/**
	 * While the dialog is showing, back only dismisses it, and a second press leaves the screen.
	 * Outside "Profile" the screen finishes and also removes itself from LoginActivityManager.
	 */
	private void back() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else {
			hideKeyboard();
			if(from != null && from.equals("Profile")) {
				setResult(RESULT_CANCELED);
				finish();
			} else {
				finish();
				LoginActivityManager.remove(this);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_117go_btn:
			LoginModel.InputError e = LoginModel.InputError.NONE;
			String user = etUser.getText().toString();
			String psw = etPsw.getText().toString();
			LoginModel.InputError result = model.platformBindUsername(user, psw);
			// A field error paints that field red and returns without a dialog; otherwise the
			// dialog opens and both fields are reset to white. Every branch returns, so control
			// never falls into the forgot-password case.
			switch(result) {
			case ERROR_USER_NAME:
				etUser.setTextColor(0xFFFF0000);
				etUser.clearFocus();
				return;
			case ERROR_PASSWORD:
				etPsw.setTextColor(0xFFFF0000);
				etPsw.clearFocus();
				return;
			default:
				dialog = ProgressDialog.show(this, "", "正在关联...", true);
				dialog.setCancelable(true);
				etPsw.setTextColor(0xFFFFFFFF);
				etUser.setTextColor(0xFFFFFFFF);
				return;
			}

		case R.id.bind_117go_forget_password:
			// Opens the in-app web view on the forgot-password URL from ApiConfig.
			Intent broswer = new Intent(this, SimpleWebviewZLS.class);
			broswer.putExtra("url", ApiConfig.API_FORGET_PSW);
			broswer.putExtra("title", "忘记密码");
			startActivity(broswer);
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus clears any red error color. Losing focus on the account field checks
		// non-empty text with verifyLoginAccount and shows a toast when it fails. Empty text is
		// skipped, and the password field has no check on blur.
		if(hasFocus) {
			((EditText)v).setTextColor(0xFFFFFFFF);
		} else {
			switch (v.getId()) {
			case R.id.account_input_new:
				String text = ((EditText)v).getText().toString();
				if (!"".equals(text) && !TornerexStringUtil.verifyLoginAccount(text)) {
					ToastUtil.toastBarError(getString(R.string.error_login_invalid_account), null);
				}
			}
			
		}	
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}

	
	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager) 
				getSystemService(Context.INPUT_METHOD_SERVICE);
        // The account field's window token is used to hide the soft keyboard.
        mgr.hideSoftInputFromWindow(etUser.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    } 
	
	protected boolean needAutoSetButton() {
		return false;
	}	
}
