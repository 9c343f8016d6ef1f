/*
 * Registers an email account in steps. Each field is checked when focus leaves it, and the account
 * name and nickname are sent to the server to see whether they are taken. The done button then
 * checks the nickname locally and hands the inputs to LoginModel.register, which either names the
 * bad field or starts the request under a progress dialog. Replies come back through onHandleData
 * or onHandleErrMsg. Both dismiss the dialog and recolour the checked field, and a successful
 * registration opens the follow-friends page with the model's JSON. Red text marks a field in
 * error, and white text clears it.
 */
package com.dallarel.app.module.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LoginModel;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.lib.util.text.StringUtil;

/**
 * 邮箱帐号注册界面：昵称、邮箱、密码。注册成功（9001）后进入推荐关注页。
 */
public class RegisterActivity extends AndroidDallarelActivity implements View.OnClickListener, View.OnFocusChangeListener {
	private EditText etNick;
	private EditText etUser;
	private EditText etPsw;
	private ImageView see;
	private Button doneButton;
	private TornerexAppBar appbar_normal;
	private ProgressDialog dialog;

	/** The password starts masked, so the first tap on the eye reveals it. */
	private boolean isPasswordVisible = false;

	protected LoginModel model;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_email);
		// The activity is registered with LoginActivityManager here and removed from it in
		// onBackPressed.
		LoginActivityManager.add(this);

		// The model reports its replies through reqHandler to the two onHandle methods below.
		model = new LoginModel(this, reqHandler);

		appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
		appbar_normal.setTitleBackground(getResources().getColor(R.color.transparent));

		etNick = (EditText) findViewById(R.id.nick_input);
		etUser = (EditText) findViewById(R.id.account_input);
		etPsw = (EditText) findViewById(R.id.password_input);
		see = (ImageView) findViewById(R.id.see);
		doneButton = (Button) findViewById(R.id.done);

		etNick.setOnFocusChangeListener(this);
		etUser.setOnFocusChangeListener(this);
		etPsw.setOnFocusChangeListener(this);
		see.setOnClickListener(this);
		doneButton.setOnClickListener(this);

		// The done button is enabled only while all three fields are non-empty.
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				doneButton.setEnabled(etNick.getText().length() > 0
						&& etUser.getText().length() > 0 && etPsw.getText().length() > 0);
			}
		};
		etNick.addTextChangedListener(textWatcher);
		etUser.addTextChangedListener(textWatcher);
		etPsw.addTextChangedListener(textWatcher);
		// Starts disabled, because the watcher only runs once text changes.
		doneButton.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called after super.onDestroy.
		model.destroy();
	}

	/**
	 * Any reply first dismisses the progress dialog. 9003 and 9004 clear the red colour of the
	 * checked field; 9001 is the finished registration.
	 */
	@Override
	public void onHandleData(int cmd) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		switch (cmd) {
		case ReqCommand.REQ_CHK_USERNAME:
			// White text shows the checked field passed.
			etUser.setTextColor(0xFFFFFFFF);
			break;
		case ReqCommand.REQ_CHK_NICKNAME:
			etNick.setTextColor(0xFFFFFFFF);
			break;
		case ReqCommand.REQ_USER_REGISTER:
			hideKeyboard();
			Intent i = new Intent(this, LoginFollowFriendsActivityMvp.class);
			// The follow-friends page receives the model's JSON string under "userInfo".
			i.putExtra("userInfo", model.jsonStr);
			startActivity(i);
			break;
		}
	}

	/**
	 * 9003 (account taken) and 9004 (nickname taken) turn that field red; the parent still shows
	 * the message.
	 */
	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		switch (cmd) {
		case ReqCommand.REQ_CHK_USERNAME:
			etUser.setTextColor(0xFFFF0000);
			break;
		case ReqCommand.REQ_CHK_NICKNAME:
			etNick.setTextColor(0xFFFF0000);
			break;
		}
		// The base handler runs after the field is coloured.
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}

	@Override
	public void onBackPressed() {
		// While the progress dialog shows, back only dismisses it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else {
			hideKeyboard();
			finish();
			LoginActivityManager.remove(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.see:
			isPasswordVisible = !isPasswordVisible;
			if (isPasswordVisible) {
				// HideReturnsTransformationMethod shows the characters as typed.
				etPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				see.setImageResource(R.drawable.icon_eye_on_line_40);
			} else {
				etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				see.setImageResource(R.drawable.icon_eye_off_line_40);
			}
			// Changing the transformation method resets the cursor, so it is moved back to the end
			// of the text.
			etPsw.setSelection(etPsw.getText().length());
			break;
		case R.id.done:
			String nickname = etNick.getText().toString();
			String msg = TornerexStringUtil.checkNickname(nickname);
			// The nickname is checked locally first; on failure no request is made and the message
			// is shown at once.
			if (!msg.equals(TornerexStringUtil.MSG_OK)) {
				etNick.setTextColor(0xFFFF0000);
				etNick.clearFocus();
				ToastUtil.toastBarError(msg, null);
				return;
			}
			// On a name or password error, that field turns red and no dialog opens.
			LoginModel.InputError result = model.register(etUser.getText().toString(),
					etPsw.getText().toString(), nickname);
			// Any other result means the request has started, so the progress dialog opens and all
			// three fields lose their red colour.
			switch (result) {
			case ERROR_USER_NAME:
				etUser.setTextColor(0xFFFF0000);
				etUser.clearFocus();
				break;
			case ERROR_PASSWORD:
				etPsw.setTextColor(0xFFFF0000);
				etPsw.clearFocus();
				break;
			default:
				dialog = ProgressDialog.show(this, "", "正在注册...", true);
				// Not cancelable, so the dialog stays until a reply dismisses it.
				dialog.setCancelable(false);
				etNick.setTextColor(0xFFFFFFFF);
				etUser.setTextColor(0xFFFFFFFF);
				etPsw.setTextColor(0xFFFFFFFF);
				break;
			}
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus clears the red error colour. Leaving a non-empty field asks the server
		// whether the email or nickname is already taken.
		if (hasFocus) {
			((EditText) v).setTextColor(0xFFFFFFFF);
			return;
		}
		// The field's text is read only when focus leaves it.
		String text = ((EditText) v).getText().toString();
		switch (v.getId()) {
		case R.id.account_input:
			// An account name is only sent when it is a well-formed email address, and a nickname
			// only when it passes the local check, so obviously bad input never reaches the
			// server.
			if (text.length() != 0 && StringUtil.isEmail(text)) {
				model.checkUsername(text);
			}
			break;
		case R.id.nick_input:
			if (text.length() != 0 && TornerexStringUtil.checkNickname(text).equals(TornerexStringUtil.MSG_OK)) {
				model.checkNickname(text);
			}
			break;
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
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view in the window gives the needed token; the account field is used.
		mgr.hideSoftInputFromWindow(etUser.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
