/*
 * Lets the user either change the email on an existing account or, when the "email" extra is the
 * literal "create", create an email login with a password. initViews shows the two password rows
 * only in create mode and wires the on-screen back and confirm buttons. ok() checks the address,
 * and in create mode the password pair, before sending it through LoginModel. In change mode the
 * first valid tap only shows a hint with a small scale pulse, and the second tap sends the
 * request. A REQ_SET_EMAIL reply returns the address as "newEmail" with RESULT_OK.
 */
package com.dallarel.app.module.setting.profile;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LoginModel;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.CommonButton;
import com.tornerex.lib.util.text.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class ProfileChangeEmailActivity extends AndroidDallarelActivity {
	public static final String TAG = "ProfileChangeBasicInfoActivity";

	private ProgressDialog dialog;

	//导航栏
	private CommonButton mBack;
	private CommonButton mOK;
	private TextView tvTitle;

	//Email
	private EditText mEmail;
	
	private EditText etPsw;
	private EditText etPsw2;
	/**
	 * Holds either the current address or the literal "create"; it is null when the extra is
	 * missing, which falls into change mode.
	 */
	private String paraEmail;
	//layout
	private LinearLayout llEmail, llPsw, llPsw2;
	
	/**
	 * The hint row is hidden at start and is shown by recheckOnce on the first confirm in change
	 * mode.
	 */
	private RelativeLayout rlHint;
	private TextView tvHint;

	//Login Model
	LoginModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.profile_change_email);

		initDataAndRequest();
		initViews();
	}


	private void initDataAndRequest() {
		model = new LoginModel(this,reqHandler);
	}

	private void initViews() {
		final Intent intent = this.getIntent();
		paraEmail = intent.getStringExtra("email");
		
		mBack = (CommonButton)this.findViewById(R.id.btn_nav_left) ;
		mOK = (CommonButton) this.findViewById(R.id.profile_ce_ok);
		tvTitle = (TextView)this.findViewById(R.id.profile_ce_title);
		//邮箱
		mEmail = (EditText) this.findViewById(R.id.profile_ce_email);
		llEmail = (LinearLayout) this.findViewById(R.id.profile_ce_ll_email);
		llPsw = (LinearLayout) this.findViewById(R.id.profile_ce_ll_pwd);
		llPsw2 = (LinearLayout) this.findViewById(R.id.profile_ce_ll_pwd2);
		etPsw = (EditText) this.findViewById(R.id.profile_ce_pwd);
		etPsw2 = (EditText) this.findViewById(R.id.profile_ce_pwd2);
		tvHint = (TextView) this.findViewById(R.id.profile_ce_tv_hint);
		rlHint = (RelativeLayout) this.findViewById(R.id.profile_ce_rl_hint);
		rlHint.setVisibility(View.GONE);
		
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override

			public void onClick(View v) {

				ProfileChangeEmailActivity.this.back();
			}
		});
		
		mOK.setOnClickListener(new View.OnClickListener(){
			@Override
			

			public void onClick(View v) {
				ProfileChangeEmailActivity.this.ok();
			}
			
		});
		
		// The null check lets a missing extra open the screen in change mode with the password
		// rows hidden.
		if (paraEmail != null && paraEmail.equals("create")) {
			tvTitle.setText("创建邮箱帐号");
			llPsw.setVisibility(View.VISIBLE);
			llPsw2.setVisibility(View.VISIBLE);
		} else {
			llPsw.setVisibility(View.GONE);
			llPsw2.setVisibility(View.GONE);
		}
	}

	public void hideKeyboard(){

		InputMethodManager mgr= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(mEmail.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	void toastErr(String msg) {
		// Every message, including the success one, goes through the error-styled toast bar.
		ToastUtil.toastBarError(msg,null);
	}

	private void back() {
		this.hideKeyboard();
		setResult(RESULT_CANCELED);
		finish();

	}

	private void ok(){
		String email = mEmail.getText().toString();
		
		// The address checks run before any mode check; in change mode, entering the current
		// address closes with RESULT_CANCELED and sends no request.
		if(email.equals("")){
			toastErr("邮箱地址不能为空");
		}else if(!StringUtil.isEmail(email)){
			toastErr("输入邮箱格式不对，请重新输入");
		}else if(email.equals(paraEmail)){
			toastErr("设置成功");
			back();
		}else
		if(paraEmail != null && paraEmail.equals("create")){
			//创建邮箱帐号
			//收集信息，需要检查密码是否相同，且需要两次
			String psw = etPsw.getText().toString();
			String psw2 = etPsw2.getText().toString();
			
			// Length is checked before equality and content, so a 5-character password is rejected
			// for length even when both fields match; lengths of 6 and 16 are both accepted.
			if(psw.length() < 6
					|| psw.length() > 16){
				toastErr("密码长度不正确，请确认6~16字符之间");
			}else{
				if(!psw.equals(psw2)){
					toastErr("两次密码不一样，请重新确认");
					etPsw2.requestFocus();
				}else{
					// isValidPsw is the last check, so its message appears only after the length
					// and match checks pass.
					if(!StringUtil.isValidPsw(psw)){
						toastErr("密码中不能含有中文或中文标点，请重新确认");
						etPsw.requestFocus();
					}else{
						//提交
						//修改邮箱
						model.setEmail(email,email,psw);
						dialog = ProgressDialog.show( this, "", "正在提交...", true );
						dialog.setCancelable(true);
					}
				}
			}
		}else{
			// checkCnt is never reset, so after the first hint any later valid tap submits, even
			// with a different address.
			if(checkCnt == 0){//第一次，需要提示用户
				checkCnt++;
				recheckOnce();
			}else{//第二次
				//修改邮箱
				model.setEmail(email,email);
				dialog = ProgressDialog.show( this, "", "正在提交...", true );
				dialog.setCancelable(true);
			}
		}
	}

	/**
	 * Counts the confirm taps that reached the change branch; only zero versus nonzero matters.
	 */
	private int checkCnt = 0;

	private void recheckOnce(){
		rlHint.setVisibility(View.VISIBLE);
		tvHint.setVisibility(View.GONE);
		animationLike(rlHint);
		animationLike(llEmail);
	}

	private void animationLike(View v){
		AnimatorSet set = new AnimatorSet();//组合动画

		// The scale peaks at 1.02, which is 2 percent larger, and bounces up over 300 ms.
		float toBig = 1.02f;

		ObjectAnimator h1 = ObjectAnimator.ofFloat(v, "scaleX",
				new float[]{1f, toBig});
		ObjectAnimator h2 = ObjectAnimator.ofFloat(v, "scaleY",
				new float[]{1f, toBig});
		ObjectAnimator h3 = ObjectAnimator.ofFloat(v, "scaleX",
				new float[]{toBig, 1f});
		ObjectAnimator h4 = ObjectAnimator.ofFloat(v, "scaleY",
				new float[]{toBig, 1f});

		h1.setDuration(300);
		h2.setDuration(300);

		h1.setInterpolator(new BounceInterpolator());
		h2.setInterpolator(new BounceInterpolator());

		h3.setDuration(300);
		h3.setCurrentPlayTime(320);

		h4.setCurrentPlayTime(320);
		h4.setDuration(300);

		// playTogether starts all four animators at the same moment rather than one after another.
		set.playTogether(h1, h2,
				h3, h4);
		set.start();
	}
	/**
	 * 修改邮箱
	 *
	 */
	private void ok_() {
		String email = mEmail.getText().toString();
		Intent intent = this.getIntent();
		// Adds newEmail to the launching intent, which still carries the email extra, and returns
		// that intent as the result.
		intent.putExtra("newEmail", email);
		this.hideKeyboard();
		setResult(RESULT_OK, intent);
		finish();
	}


	/*----------------------------------
	 * ---- Life Cycle functions ----
	 * ----------------------------------
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearMyself();
	}

	private void clearMyself() {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// A showing progress dialog takes the first back press; the next press leaves through
		// back() with RESULT_CANCELED.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else {
			back();
		}
	}

	/*------------------------------------------------
	  -----------  Request  ChangeHandler ---------
	  ------------------------------------------------*/

	@Override
	public void onHandleData(int cmd) {
		// Every reply closes the dialog; only REQ_SET_EMAIL finishes the screen with the new
		// address.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		switch (cmd) {
		case ReqCommand.REQ_SET_EMAIL:
			toastErr("设置成功");
			ok_();
			break;
		}
	}

	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// An error keeps the activity open; checkCnt stays nonzero, so the next valid tap in
		// change mode submits at once.
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}

}
