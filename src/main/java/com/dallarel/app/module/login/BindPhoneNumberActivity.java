/*
 * Screen for binding a phone number with an SMS code. The user picks a country code, requests a
 * code, types it in, and confirms from the menu. Requests go through LoginModel and are answered
 * in onHandleData or onHandleErrMsg, both of which dismiss the progress dialog first. A
 * TimeHandler ticking once a second drives the resend countdown, sharing cnt as its state. A
 * successful bind returns the number to the caller in the "mobile" extra with RESULT_OK.
 */
package com.dallarel.app.module.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LoginModel;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.lang.ref.WeakReference;

public class BindPhoneNumberActivity extends AndroidDallarelActivity  {

	/**
	 * Request code for the country code picker, matched again in onActivityResult.
	 */
	private static final int CODE_SELECT_COUNTRY_CODE = 100;
	protected EditText etPhoneNumber;
	protected EditText etCode;
	protected Button btnGetCode;
	protected LoginModel model;
	protected ProgressDialog dialog;
	/**
	 * Countdown state. 0 means idle, so a new code can be requested; 1 to MAX_CNT means a request
	 * or countdown is in progress.
	 */
	private int cnt;
	private TimeHandler timeHanlder;
	private int MAX_CNT = 60;
	protected TextView countryCodeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		initViews();
	}

	/**
	 * Subclasses may supply another layout, but it must contain every view id that initViews looks
	 * up.
	 */
	protected void setContentView() {
		setContentView(R.layout.bind_phonenumber);
	}

	protected void initViews() {
		btnGetCode = (Button) findViewById(R.id.btn_get_ptn);
		etPhoneNumber = (EditText) findViewById(R.id.bind_pn_et_phonenumber);
		etCode = (EditText) findViewById(R.id.bind_pn_et_code);
		countryCodeView = (TextView) findViewById(R.id.supportCode);
		countryCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BindPhoneNumberActivity.this, IntlPhoneCodeSelectorActivity.class);
				startActivityForResult(intent, CODE_SELECT_COUNTRY_CODE);
			}
		});

		btnGetCode.setEnabled(true);
		btnGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendToGetCode();
			}
		});
		timeHanlder = new TimeHandler(this);
		cnt = 0;
		model = new LoginModel(this, reqHandler);
	}

	/**
	 * Called once per tick. With MAX_CNT at 60, the first tick after sending sees cnt 1, shows 59
	 * and queues the next tick. At cnt 59 it shows 1. The tick at cnt 60 resets to 0 and offers a
	 * new request, about 60 seconds after sending.
	 */
	private void codeButtonPlusOne() {
		if (cnt == MAX_CNT) {
			cnt = 0;
			btnGetCode.setEnabled(true);
			btnGetCode.setText("再次获取");
			etCode.invalidate();
		} else {
			Message msg = timeHanlder.obtainMessage();
			msg.what = 1;
			timeHanlder.sendEmptyMessageDelayed(TimeHandler.MSG_SEND_IN_THREAD, 1000);

			int leftCnt = MAX_CNT - cnt;
			btnGetCode.setText("再次获取("+ leftCnt + ")");
			btnGetCode.setEnabled(true);
			etCode.invalidate();

			cnt++;
		}
	}

	/**
	 * The cnt == 0 check blocks a second request while one is pending or counting down. The button
	 * stays disabled until the send result arrives.
	 */
	private void sendToGetCode() {
		String supportPhoneCode = countryCodeView.getText().toString();
		String number = etPhoneNumber.getText().toString();
		if (number.equals("")) {
			ToastUtil.toastBarError("手机号不能为空", null);
			//avoid pressing getcode frequently 
		} else if (cnt==0) {
			model.getMobileCode(number, StringUtil.formatSupportPhoneCode(supportPhoneCode));
			cnt = 1;
			btnGetCode.setText("发送中...");
			btnGetCode.setEnabled(false);
			etCode.invalidate();
			etCode.requestFocus();
		}
	}

	private void alertMsg(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Used when a code request fails. It clears cnt and any queued ticks so the user can retry at
	 * once.
	 */
	private void resetGetCodeButton() {
		cnt = 0;
		timeHanlder.removeMessages(TimeHandler.MSG_SEND_IN_THREAD);
		btnGetCode.setText("再次发送");
		btnGetCode.setEnabled(true);
		etCode.invalidate();
	}

	/**
	 * verifyInputs only checks that both fields are non-empty.
	 */
	private void ok() {
		if (this.verifyInputs()) {
			bindMobile();
			etPhoneNumber.requestFocus();
		}
	}

	protected void bindMobile() {
		int supportPhoneCode = StringUtil.formatSupportPhoneCode(countryCodeView.getText().toString());
		String phone = etPhoneNumber.getText().toString();
		String code = etCode.getText().toString();
		model.bindMobile(phone, code, supportPhoneCode);
		// The dialog is cancelable, and onHandleData or onHandleErrMsg dismisses it when the
		// answer arrives.
		this.dialog = ProgressDialog.show(this, "", "正在绑定账号…", true);
		this.dialog.setCancelable(true);
	}

	protected boolean verifyInputs() {
		boolean ret = false;

		String phone = etPhoneNumber.getText().toString();
		String code = etCode.getText().toString();

		// Stops at the first empty field and moves focus there.
		if (phone.equals("")) {
			ToastUtil.toastBarError("手机号不能为空", null);
			etPhoneNumber.requestFocus();
		} else if (code.equals("")) {
			ToastUtil.toastBarError("验证码不能为空", null);
			etCode.requestFocus();
		} else {
			ret = true;
		}
		return ret;
	}

	private void wvOk() {
		hideKeyboard();
		Intent intent = new Intent();
		intent.putExtra("mobile", etPhoneNumber.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes a showing progress dialog. Only a later press leaves
		// with RESULT_CANCELED.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else {
			hideKeyboard();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an accepted pick updates the shown country code, which is read from the "code"
		// extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case CODE_SELECT_COUNTRY_CODE:
					countryCodeView.setText(data.getCharSequenceExtra("code"));
					break;
			}
		}
	}

	protected void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(etPhoneNumber.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}

	@Override
	public void onHandleData(int cmd) {
		if(dialog!=null && dialog.isShowing()) {
			dialog.dismiss();
		}

		switch (cmd) {
			case ReqCommand.REQ_PLATFORM_MOBILE_GETCODE:
				ToastUtil.toastBarOK("已发送验证短信。",null);
				// The countdown starts only after the SMS request succeeds, with the first tick
				// one second later.
				btnGetCode.setEnabled(false);
				timeHanlder.sendEmptyMessageDelayed(TimeHandler.MSG_SEND_IN_THREAD, 1000);
				break;
			case ReqCommand.REQ_PLATFORM_MOBILE_BIND:
				ToastUtil.toastMsg("验证成功", Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				wvOk();
				break;
		}
	}

	@Override
	public void onHandleErrMsg(int cmd, int ecode, String emsg) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		// Only failed code requests reset the button. Every error then reaches the base handler.
		if (cmd == ReqCommand.REQ_PLATFORM_MOBILE_GETCODE) {
			resetGetCodeButton();
		}

		super.onHandleErrMsg(cmd, ecode, emsg);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
		MenuItem menuItem = menu.findItem(R.id.menu_right);
		menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Returning false leaves the click unconsumed, so other menu handlers still see
				// it.
				ok();
				return false;
			}
		});
		return true;
	}

	private class TimeHandler extends Handler {

		/**
		 * Held weakly so that queued ticks do not keep a closed activity alive.
		 */
		protected WeakReference<BindPhoneNumberActivity> activityRef;

		public TimeHandler(BindPhoneNumberActivity activity) {
			super();
			this.activityRef = new WeakReference<BindPhoneNumberActivity>(activity);
		}

		static final int MSG_SEND_IN_THREAD = 0;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A tick is acted on only while the activity is still referenced.
			if (activityRef != null) {
				final BindPhoneNumberActivity activity = activityRef.get();
				if (activity != null) {
					switch (msg.what) {
						case MSG_SEND_IN_THREAD:
							codeButtonPlusOne();
							break;
						default:
							break;
					}
				}
			}
		}
	}

}
