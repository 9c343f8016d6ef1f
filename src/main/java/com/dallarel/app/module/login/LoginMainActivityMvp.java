/*
 * Drives the login screen: account and password fields, a login button, register and
 * forgotten-password links, three social sign-in buttons and a show-password toggle. Each user
 * action goes to a LoginMainPresenter through the package-private UICallback, guarded by validate.
 * The presenter calls back into the public view methods here to switch loading states, recolour or
 * unfocus the fields, swap the eye icon and show a progress dialog. The login button stays
 * disabled until both fields hold text. The presenter is also told of onCreate, onResume, window
 * focus changes and finish.
 */
package com.dallarel.app.module.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.PlatformActivityMvp;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

public class LoginMainActivityMvp extends PlatformActivityMvp implements
		View.OnClickListener {



	private View buttonSinaWeibo, buttonWeiXin, buttonQQWeibo, buttonRegister,
			buttonLogin;

	private View loading;
	private View loginView1 ,loginView2 ;
	private TextView registerTxt, forgetPassWordTxt;

	protected EditText accountInput, pwdInput;



	private TornerexAppBar appbar_normal;
	/**
	 * Set by showProgressDialog; dismissDialog checks it for null, but setCancelable does not.
	 */
	private ProgressDialog pdialog;

	protected View hidePasswordView;

	/**
	 * Guards every presenter cast below; the cast to UICallback relies on LoginMainPresenter
	 * implementing that interface.
	 */
	private boolean validate() {
		return presenter != null
				&& presenter instanceof LoginMainPresenter;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before every findViewById call, because lookups return null until a layout is
		// set.
		setContentView(R.layout.v502_activity_login_main);
		// Sets the enter animation; onBackPressed applies the matching exit pair with the same
		// post_delay resource.
		overridePendingTransition(R.anim.push_up,R.anim.post_delay);
		buttonSinaWeibo = this.findViewById(R.id.v502_login_sina_weibo);
		buttonWeiXin = this.findViewById(R.id.v502_login_weixin);
		buttonQQWeibo = this.findViewById(R.id.v502_login_qq);
		buttonLogin = this.findViewById(R.id.v502_login_login);
		buttonRegister = this.findViewById(R.id.v502_login_register);
		// Same view as buttonRegister, looked up again as a TextView so its paint can be
		// underlined.
		registerTxt = (TextView) this.findViewById(R.id.v502_login_register);
		forgetPassWordTxt = (TextView) this
				.findViewById(R.id.v502_login_forget_psw);
		forgetPassWordTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgetPassWordTxt.getPaint().setAntiAlias(true);
		registerTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		registerTxt.getPaint().setAntiAlias(true);
		loading = findViewById(R.id.loading);
		loginView1= findViewById(R.id.linearLayout1);
		loginView2= findViewById(R.id.linearLayout2);
		appbar_normal = (TornerexAppBar) this.findViewById(R.id.appbar_normal);
		appbar_normal.setTitleBackground(getResources().getColor(
				R.color.transparent));
		appbar_normal.setTitleNavigationIcon(getResources().getDrawable(
				R.drawable.nav_cancel_48_white));
		buttonWeiXin.setOnClickListener(this);
		buttonSinaWeibo.setOnClickListener(this);
		buttonQQWeibo.setOnClickListener(this);
		// The text watcher only runs on edits, so the starting disabled state has to be set here.
		buttonLogin.setEnabled(false);
		buttonLogin.setOnClickListener(this);
		buttonRegister.setOnClickListener(this);
		forgetPassWordTxt.setOnClickListener(this);

		accountInput = (EditText) this.findViewById(R.id.account_input);
		accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (validate()) {
					((UICallback)presenter).setAccountInputFocusChangeListener(hasFocus);
				}
			}
		});
		pwdInput = (EditText) findViewById(R.id.password_input);

		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// One watcher serves both fields, so editing either one checks the pair again:
				// account "a" with an empty password leaves the button disabled, and typing any
				// character into the password, even a space, enables it.
				buttonLogin
						.setEnabled(accountInput.getText().length() > 0
								&& pwdInput.getText().length() > 0);
			}
		};
		accountInput.addTextChangedListener(textWatcher);
		pwdInput.addTextChangedListener(textWatcher);
		pwdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 点击“完成”登录
				hideKeyboard();
				// Any editor action on the password field hides the keyboard and, if both fields
				// hold text, takes the same path as tapping the login button; returning true
				// consumes the action.
				if (buttonLogin.isEnabled()) {
					onClick(buttonLogin);
				}
				return true;
			}
		});

		hidePasswordView = this.findViewById(R.id.see);
		// The tag starts as a Boolean true, and setTag lets the presenter replace it when it
		// handles the toggle in onSeeClick.
		hidePasswordView.setTag(true);
		hidePasswordView.setOnClickListener(this);
		// Presenter setup runs last, after every view and listener above exists.
		if (validate()) {
			((UICallback)presenter).onCreate();
		}
	}



	public void showError(int errCode, String errMsg) {
		ToastUtil.toastError(this, errCode, errMsg);
	}

	@Override
	public void showToastBarError(String message) {
		// The one-argument form passes the message as the title with no body text.
		showToastBarError(message, null);
	}

	/**
	 * 错误显示框
	 */
	public void showToastBarError(String title, String msg) {
		ToastUtil.toastBarError(title, msg);
	}

	public void showToastMsg(String message) {
		ToastUtil.toastMsg(message);
	}

	/**
	 * Hides the spinner with INVISIBLE, which keeps its layout space, and shows both form
	 * containers.
	 */
	public void hideLoading() {
		loading.setVisibility(View.INVISIBLE);
		loginView1.setVisibility(View.VISIBLE);
		loginView2.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike hideLoading, removes both form containers from the layout with GONE, so nothing is
	 * visible.
	 */
	public void hideAllView() {
		loading.setVisibility(View.INVISIBLE);
		loginView1.setVisibility(View.GONE);
		loginView2.setVisibility(View.GONE);
	}
	
	/**
	 * Changes only the loading view, releasing its layout space, and leaves the forms as they are.
	 */
	public void setLoadingGone() {
		loading.setVisibility(View.GONE);
	}
	
	public void showLoading() {
		loading.setVisibility(View.VISIBLE);
		loginView1.setVisibility(View.GONE);
		loginView2.setVisibility(View.GONE);
	}

	public void dismissDialog() {
		// Checks both null and showing, so it can be called before any dialog was shown or more
		// than once.
		if (pdialog != null && pdialog.isShowing()) {
			pdialog.dismiss();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (validate()) {
			((UICallback)presenter).onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so its window does not outlive the
		// activity; the listener resets then detach this activity from those buttons.
		dismissDialog();
		buttonSinaWeibo.setOnClickListener(null);
		buttonWeiXin.setOnClickListener(null);
		buttonQQWeibo.setOnClickListener(null);
		buttonRegister.setOnClickListener(null);
		buttonLogin.setOnClickListener(null);

		super.onDestroy();
	}


	@Override
	protected MvpPresenter createPresenter() {
		return new LoginMainPresenter(this);
	}

	@Override
	public void onClick(View v) {
		// Routes taps by view id, including the direct call from the password editor action; the
		// login case hides the keyboard even when validate fails.
		switch (v.getId()) {

		case R.id.see:
			if (validate()) {
				((UICallback)presenter).onSeeClick(hidePasswordView);
			}
			break;

		case R.id.v502_login_login:
			if (validate()) {
				((UICallback)presenter).onLoginClick();
			}
			this.hideKeyboard();
			break;

		case R.id.v502_login_forget_psw:
			if (validate()) {
				((UICallback)presenter).onForgetPwdClick();
			}
			break;

		case R.id.v502_login_register:
			if (validate()) {
				((UICallback)presenter).onRegisterClick();
			}
			break;

		case R.id.v502_login_sina_weibo:
			if (validate()) {
				((UICallback)presenter).onSinaWeiboClick();
			}
			break;

		case R.id.v502_login_weixin:
			if (validate()) {
				((UICallback)presenter).onWeixinClick();
			}
			break;

		case R.id.v502_login_qq:
			if (validate()) {
				((UICallback)presenter).onQQClick();
			}
			break;

		default:

			break;
		}
	}

	public void setTransformationMethod(TransformationMethod method) {
		pwdInput.setTransformationMethod(method);
	}

	/**
	 * Casts to ImageView, so R.id.see has to be an ImageView in the layout.
	 */
	public void showSeeImageEyeOff() {
		((ImageView) hidePasswordView)
				.setImageResource(R.drawable.icon_eye_off_line_40);
	}

	public void showSeeImageEyeOn() {
		((ImageView) hidePasswordView)
				.setImageResource(R.drawable.icon_eye_on_line_40);
	}

	public void setTag(boolean tag) {
		hidePasswordView.setTag(tag);
	}

	public String getAccountInputEditText() {
		// Looks the field up by id on each call instead of using accountInput; both refer to the
		// same view.
		return ((EditText) this.findViewById(R.id.account_input)).getText()
				.toString();
	}
	public String getPasswordInputEditText() {
		return ((EditText) this.findViewById(R.id.password_input)).getText()
				.toString();
	}
	public void showAccountInputEditTextColorWhite() {
		((EditText) findViewById(R.id.account_input)).setTextColor(getResources().getColor(R.color.white));
	}
	public void showPasswordInputEditTextColorWhite() {
		((EditText) findViewById(R.id.password_input)).setTextColor(getResources().getColor(R.color.white));
	}
	public void showAccountInputEditTextColorRed() {
		((EditText) findViewById(R.id.account_input)).setTextColor(getResources().getColor(R.color.red_a100));
	}
	public void showPasswordInputEditTextColorRed() {
		((EditText) findViewById(R.id.password_input)).setTextColor(getResources().getColor(R.color.red_a100));
	}
	public void clearAccountInputEditTextFocus() {
		this.findViewById(R.id.account_input).clearFocus();
	}
	public void clearPasswordInputEditTextFocus() {
		this.findViewById(R.id.password_input).clearFocus();
	}

	public void showProgressDialog(String message) {

		// Shows an indeterminate dialog with an empty title and keeps it in pdialog for
		// setCancelable and dismissDialog.
		pdialog = ProgressDialog.show(this, "", message, true);
	}
	public void setCancelable(boolean cancelable) {
		// Needs showProgressDialog to have run first, because until then pdialog is null.
		pdialog.setCancelable(cancelable);
	}
	static interface UICallback {
		void setAccountInputFocusChangeListener(boolean hasFocus);

		void onWindowFocusChanged(boolean hasFocus);

		void onCreate();

		void onSeeClick(View v2);

		void onLoginClick();

		void onForgetPwdClick();

		void onRegisterClick();

		void onSinaWeiboClick();

		void onWeixinClick();

		void onQQClick();

		void onResume();

		void onFinish();
	}
	
	protected void hideKeyboard() {
		InputMethodManager inputManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view a null token is passed; HIDE_NOT_ALWAYS leaves the keyboard up if
		// it was shown with SHOW_FORCED.
		inputManager.hideSoftInputFromWindow(null == getCurrentFocus() ? null:getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (validate()) {
			((UICallback)presenter).onResume();
		}
	}

	@Override
	public void onBackPressed() {
		// Passes false to LoginActivityManager.finish, whereas the follow-friends screen passes
		// true when it ends the login flow.
		LoginActivityManager.finish(false);
		overridePendingTransition(R.anim.post_delay,R.anim.push_down);
		super.onBackPressed();
	}

	@Override
	public void finish() {
		// The presenter's onFinish runs before super.finish, while the activity and its views
		// still exist.
		if (validate()) {
			((UICallback)presenter).onFinish();
		}
		super.finish();
	}
}
