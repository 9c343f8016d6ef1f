/*
 * Registers a phone number by requesting a verification code, counting down before another request
 * is allowed, then checking the entered code and passing number, code and country code to the next
 * registration screen. sendToGetCode validates the number and calls model.getMobileCode, and ok()
 * shows a progress dialog and calls model.checkMobile. Results come back by task id through
 * onHandleData and onHandleErrMsg. A successful code request starts a countdown of TimeHandler
 * messages that drive codeButtonPlusOne, and a successful check calls wvOk. The shared field cnt
 * is zero only when no request or countdown is running.
 */
package com.dallarel.app.module.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LoginModel;
import com.dallarel.app.module.webview.SimpleWebviewZLS;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.util.text.StringUtil;

import java.lang.ref.WeakReference;

public class RegisterPhoneGetCodeActivity extends AndroidDallarelActivity implements View.OnClickListener {
	private static final int CODE_SELECT_COUNTRY_CODE = 100;
	private static final int CODE_CREATE_PHONE = 989898;

	private Button btnOk;
	private Button btnGetCode;
	private EditText etPhoneNumber;
	private EditText etCode;
	protected TextView countryCodeView;
	private TornerexAppBar appbar_normal;
	/**
	 * Countdown length in ticks, one second apart, so the code button stays locked for about 60
	 * seconds.
	 */
	private int MAX_CNT = 60;
	private TimeHandler timeHanlder;
	/**
	 * Countdown state: 0 means idle, sendToGetCode sets it to 1, and each tick increments it until
	 * it equals MAX_CNT.
	 */
	private int cnt;
	private ProgressDialog dialog;
	private LoginModel model;
	private TextView supportTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_phonenumber);
		init();
	}
	
	protected boolean needAutoSetButton() {
		return false;
	}

	private void init() {
		getIntent();
		
		btnOk = (Button) findViewById(R.id.register_pn_btn_ok);
		btnGetCode = (Button) findViewById(R.id.register_pn_btn_code);
		etPhoneNumber = (EditText) findViewById(R.id.register_pn_et_phonenumber);
		etCode = (EditText) findViewById(R.id.register_pn_et_code);
		appbar_normal = (TornerexAppBar)findViewById(R.id.appbar_normal);
		appbar_normal.setTitleBackground(getResources().getColor(R.color.transparent));
		
		btnGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendToGetCode();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterPhoneGetCodeActivity.this.ok();
			}
		});
		
		supportTxt = (TextView)findViewById(R.id.v120_reg_support_tv);
		supportTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		supportTxt.getPaint().setAntiAlias(true);
        supportTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	gotoSupportWebview();
            }
        });

		countryCodeView = (TextView) findViewById(R.id.text_country_code);
		countryCodeView.setOnClickListener(this);

		timeHanlder = new TimeHandler(this);
		cnt = 0;
		
		// The model reports through reqHandler, whose results reach onHandleData and
		// onHandleErrMsg below.
		model = new LoginModel(this, reqHandler);
		
		etPhoneNumber.addTextChangedListener(new TextWatcher() {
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
				// OK is enabled only while both fields are non-empty; the code field's watcher
				// applies the same rule from its side.
				btnOk.setEnabled(s.length() > 0 && etCode.getText().length() > 0);
			}
		});
		
		etCode.addTextChangedListener(new TextWatcher() {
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
				btnOk.setEnabled(s.length() > 0 && etPhoneNumber.getText().length() > 0);
			}
		});
		
		etCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                hideKeyboard();
                // The keyboard action submits only when OK is enabled, that is, both fields are
                // filled. Returning true consumes the action either way.
                if (btnOk.isEnabled()) {
                	RegisterPhoneGetCodeActivity.this.ok();
                }
                return true;
            }
        });
		
		etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When edit text gets focus, scroll down to show at bottom of the scroll view.
                if (hasFocus) {
                    ScrollView sv = (ScrollView)findViewById(R.id.scrollView1);
                    // The oversized offset relies on ScrollView clamping the scroll to the end of
                    // its content.
                    sv.scrollBy(0, 100000);
                }
            }
        });
	}
	
	/**
	 * Opens the service guide in SimpleWebviewZLS, passing the page address and a localized title
	 * as the "url" and "title" extras.
	 */
	private void gotoSupportWebview() {
		final String SERVICE_GUIDE_URL = "http://img.agreement-host.example/demo27/web4/agreement.html";
        Intent broswer = new Intent(this, SimpleWebviewZLS.class);
        broswer.putExtra("url", SERVICE_GUIDE_URL);
        String title = getResources().getString(R.string.service_guide).toString();
        broswer.putExtra("title", title);
        startActivity(broswer);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_country_code:
			startActivityForResult(
					new Intent(this, IntlPhoneCodeSelectorActivity.class), CODE_SELECT_COUNTRY_CODE);
			break;
		default:
		}
	}

	/**
	 * Message what 0 is one countdown tick. Ticks are ignored once the weakly held activity has
	 * been collected, so a pending delayed message does nothing after that.
	 */
	private class TimeHandler extends Handler {
		protected WeakReference<RegisterPhoneGetCodeActivity> activityRef;

		public TimeHandler(RegisterPhoneGetCodeActivity activity) {
			activityRef = new WeakReference<RegisterPhoneGetCodeActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef != null) {
				RegisterPhoneGetCodeActivity activity = activityRef.get();
				if (activity != null) {
					switch (msg.what) {
					case 0:
						codeButtonPlusOne();
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Each tick shows MAX_CNT - cnt, schedules the next tick one second later and increments cnt.
	 * The first tick arrives with cnt 1 and shows 59. At cnt 59 the label reads " 1", since single
	 * digits get a leading space. The next tick finds cnt == 60, resets cnt to 0, restores the
	 * label and re-enables the button only if the phone field is non-empty.
	 */
	private void codeButtonPlusOne() {
		if (cnt == MAX_CNT) {
			cnt = 0;
			btnGetCode.setText(R.string.button_get_CAPTCHA);
			btnGetCode.setEnabled(!TextUtils.isEmpty(etPhoneNumber.getText().toString()));
			etCode.invalidate();
		} else {
			Message msg = timeHanlder.obtainMessage();
			msg.what = 1;
			timeHanlder.sendEmptyMessageDelayed(0, 1000);

			btnGetCode.setText((MAX_CNT - cnt < 10 ? " " + (MAX_CNT - cnt)
					: "" + (MAX_CNT - cnt)) + "秒后重新获取");
			etCode.invalidate();

			cnt++;
		}
	}
	
	private void sendToGetCode() {
		// The country code label is turned into a number, which selects the length rule in
		// verifyMobile.
		int supportPhoneCode = StringUtil.formatSupportPhoneCode(countryCodeView.getText().toString());
		String phoneNumber = etPhoneNumber.getText().toString();
		if(phoneNumber.equals("")) {
			ToastUtil.toastBarError("手机号不能为空", null);
			return;
		}
		if(!verifyMobile(phoneNumber, supportPhoneCode)) {
			ToastUtil.toastBarError("非法的手机号码", null);
			return;
		}
		
		// This guard blocks a second request while one is in flight or the countdown runs. Setting
		// cnt to 1 also makes the first countdown tick show 59.
		if(cnt == 0) {
			model.getMobileCode(phoneNumber, supportPhoneCode);
			cnt = 1;
			btnGetCode.setText("发送中...");
			btnGetCode.setEnabled(false);
			etCode.invalidate();
			etCode.requestFocus();
		}
		
	}
	
	private boolean verifyMobile(String phoneNumber, int supportPhoneCode) {
		// Only length is checked, not the characters. For code 86 the number needs exactly 11
		// characters; for other codes 5 to 15 are accepted inclusive, so a 10-character number
		// fails with 86 but passes with 44.
		if (supportPhoneCode == 86) {
			return phoneNumber.length() == 11;
		} else {
			return !(phoneNumber.length() < 5 || phoneNumber.length() > 15);
		}
		
	}
	
	private void alertMsg(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog1, int which) {
				dialog1.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Removing pending tick messages stops the countdown. Unlike the end of a normal countdown,
	 * the button is enabled even when the phone field is empty.
	 */
	private void resetGetCodeButton() {
		cnt = 0;
		timeHanlder.removeMessages(0);
		btnGetCode.setText(R.string.button_get_CAPTCHA);
		btnGetCode.setEnabled(true);
		etCode.invalidate();
	}
	
	/**
	 * Empty fields are checked in order, phone then code, and focus moves to the first empty one.
	 * The number's length is not checked here. Verification runs behind a cancelable progress
	 * dialog.
	 */
	private void ok(){
		String countryCode = countryCodeView.getText().toString();
		String phoneNumber = etPhoneNumber.getText().toString();
		String captcha = etCode.getText().toString();
		if(phoneNumber.equals("")) {
			ToastUtil.toastBarError("手机号码不能为空", null);
			etPhoneNumber.requestFocus();
		}
		else if(captcha.equals("")) {
			ToastUtil.toastBarError("验证码不能为空", null);
			etCode.requestFocus();
		}else {
		dialog = ProgressDialog.show(RegisterPhoneGetCodeActivity.this, "",
					"正在验证...", true);
			dialog.setCancelable(true);
			model.checkMobile(phoneNumber, captcha, StringUtil.formatSupportPhoneCode(countryCode));
			etPhoneNumber.requestFocus();
		}
	}
	
	/**
	 * The activity finishes after starting RegisterPhoneActivityMvp, so going back from there does
	 * not return to this screen.
	 */
	private void wvOk() {
		hideKeyboard();
		Intent intent = new Intent(this, RegisterPhoneActivityMvp.class);
		int supportPhoneCode = StringUtil.formatSupportPhoneCode(countryCodeView.getText().toString());
		String phoneNumber = etPhoneNumber.getText().toString();
		String phoneCode = etCode.getText().toString();
		intent.putExtra("mobile", phoneNumber);
		intent.putExtra("code", phoneCode);
		intent.putExtra("supportPhoneCode", supportPhoneCode);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled. The country selector returns the chosen code in the
		// "code" extra. CODE_CREATE_PHONE finishes with RESULT_OK, and no other code causes any
		// action.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE_SELECT_COUNTRY_CODE:
				countryCodeView.setText(data.getCharSequenceExtra("code"));
				break;
			case CODE_CREATE_PHONE:
				setResult(RESULT_OK);
				finish();
			default:
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// While the verification dialog is showing, back only dismisses it; otherwise the screen
		// closes with RESULT_CANCELED.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else {
			hideKeyboard();
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}
	
	@Override
	public void onHandleData(int taskId) {
		// The countdown starts only after the server accepts the code request. The label shows 60
		// at once, and the first tick follows one second later.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// 9010: code sent; 9011 / 9012: code verified
		if (taskId == ReqCommand.REQ_PLATFORM_MOBILE_GETCODE) {
			ToastUtil.toastBarOK("已发送验证码", null);
			btnGetCode.setText(MAX_CNT + "秒后重新获取");

			timeHanlder.sendEmptyMessageDelayed(0, 1000);
			btnGetCode.setEnabled(false);
		}
		else if (taskId == ReqCommand.REQ_PLATFORM_MOBILE_BIND || taskId == ReqCommand.REQ_PLATFORM_MOBILE_CHECKMOBILE) {
			ToastUtil.toastBarOK("验证成功", null);
			wvOk();
		}
		
	}
	
	@Override
	public void onHandleErrMsg(int taskId, int errCode, String errMsg) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Only a failed code request resets the button so the user can retry; verification
		// failures leave any countdown running. Every error then goes to the base handler.
		if (taskId == ReqCommand.REQ_PLATFORM_MOBILE_GETCODE) {
			resetGetCodeButton();
		}
		super.onHandleErrMsg(taskId, errCode, errMsg);
	}
	
	public void hideKeyboard(){
		InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The phone field's window token serves for the whole window, so the keyboard is hidden
		// whichever field has focus.
		mgr.hideSoftInputFromWindow(etPhoneNumber.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
}
