/*
 * Reuses the BindPhoneNumberActivity flow with its own layout and two extra password fields.
 * verifyInputs adds password checks on top of the parent's checks, and bindMobile sends the
 * number, code, password and country code to the model under a progress dialog.
 */
package com.dallarel.app.module.login;

import android.app.ProgressDialog;
import android.widget.EditText;

import com.dallarel.activity.R;
import com.dallarel.util.ToastUtil;
import com.tornerex.lib.util.text.StringUtil;

/**
 * 创建帐号并绑定手机号
 */
public class CreatePhoneActivity extends BindPhoneNumberActivity {
	
	protected EditText etPsw;
	protected EditText etRepeatPsw;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_create_phone);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		
		etPsw = (EditText) findViewById(R.id.acp_psw);
		etRepeatPsw = (EditText) findViewById(R.id.acp_repeat_psw);
	}
	
	@Override
	protected void bindMobile() {
		// The country-code text is turned into the numeric code the model expects.
		int supportPhoneCode = StringUtil.formatSupportPhoneCode(countryCodeView.getText().toString());
		String phone = etPhoneNumber.getText().toString();
		String code = etCode.getText().toString();
		String pwd = etPsw.getText().toString();
		
		model.bindMobile(phone, code, pwd, supportPhoneCode);
		dialog = ProgressDialog.show(this, "", "正在注册帐号…",
				true);
		dialog.setCancelable(true);
	}
	
	@Override
	protected boolean verifyInputs() {
		// The parent's checks run first. Only if they pass are the length (6 to 16), the allowed
		// characters and the repeat match tested, in that order, stopping at the first failure
		// with a toast and focus on the password field. Example: "abc12" fails on length before
		// the match is checked.
		boolean valid = false;
		if (super.verifyInputs()) {
			String pwd = etPsw.getText().toString();
			String repeatPwd = etRepeatPsw.getText().toString();
			
			if (pwd.length() < 6 || pwd.length() > 16) {
				ToastUtil.toastMsg("新密码长度要在6～16个字符之间");
				etPsw.requestFocus();
			} else if (!StringUtil.isValidPsw(pwd)) {
				ToastUtil.toastMsg("密码不能含有中文或中文标点，请重新填写");
				etPsw.requestFocus();
			} else if (!pwd.equals(repeatPwd)) {
				ToastUtil.toastMsg("两次输入密码不一致");
				etPsw.requestFocus();
			} else {
				valid = true;
			}
		}
		
		return valid;
	}
	
	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}

}
