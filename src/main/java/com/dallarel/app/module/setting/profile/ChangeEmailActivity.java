/*
 * Lets the user change the account email by typing it twice and confirming with the menu's right
 * button. ok() checks that the two fields match, are not empty and pass StringUtil.isEmail. If the
 * address equals the current one from the "email" extra, it closes with a success toast. Otherwise
 * it sends the change through LoginModel behind a cancelable progress dialog. When the
 * REQ_SET_EMAIL reply arrives, onHandleData returns the new address as the "newEmail" extra with
 * RESULT_OK, while back() and the back key end with RESULT_CANCELED.
 */
package com.dallarel.app.module.setting.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LoginModel;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.tornerex.lib.util.resource.ColorUtil;
import com.tornerex.lib.util.text.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class ChangeEmailActivity extends AndroidDallarelActivity {
	public static final String TAG = "ChangeEmailActivity";

	/**
	 * Progress dialog shown while the change request runs; onBackPressed and both reply handlers
	 * dismiss it.
	 */
	private ProgressDialog dialog;

	//Email
	private EditText mEmail;
	private EditText mEmail2;
	/**
	 * Current address passed in by the caller, compared with the input so that an unchanged
	 * address sends no request.
	 */
	private String paraEmail;

	//Login Model
	LoginModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.profile_change_email_main);

		initDataAndRequest();
		initViews();
	}


	private void initDataAndRequest() {
		// Built with reqHandler; its replies for REQ_SET_EMAIL are handled in onHandleData and
		// onHandleErrMsg below.
		model = new LoginModel(this,reqHandler);
	}

	private void initViews() {

		final Intent intent = this.getIntent();
		paraEmail = intent.getStringExtra("email");
		View root = findViewById(R.id.view_root);
		root.setBackgroundColor(ColorUtil.getColor(R.color.common_setting_bg));
		//邮箱
		mEmail = (EditText) this.findViewById(R.id.profile_ce_email);
		mEmail2 = (EditText) this.findViewById(R.id.profile_ce_email2);

	}

	public void hideKeyboard(){

		InputMethodManager mgr= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS keeps the keyboard up if it was shown with SHOW_FORCED; mEmail only
		// supplies the window token.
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
		Toast t = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	private void back() {
		this.hideKeyboard();
		setResult(RESULT_CANCELED);
		finish();

	}


	private void ok(){
		String email = mEmail.getText().toString();
		String email2 = mEmail2.getText().toString();
		if (!email.equals(email2)) {
			ToastUtil.toastBarError("两次邮箱输入必须相同！",null);
			return;
		}else{
			if( email.equals("")){
				ToastUtil.toastBarError("邮箱地址不能为空",null);
				return;
			}else if(!StringUtil.isEmail(email)){
				ToastUtil.toastBarError("输入邮箱格式不对，请重新输入",null);
				return;
			}else if (paraEmail.equals(email)) {
				toastErr("设置成功");
				back();
				return;
			}else{
				//修改邮箱
				model.setEmail(email,email);
				dialog = ProgressDialog.show( this, "", "正在提交...", true );
				// Cancelable, so the back key can close the dialog; onBackPressed dismisses a
				// showing dialog before it would exit.
				dialog.setCancelable(true);
			}
		}
	}

	/**
	 * 修改邮箱
	 *
	 */
	private void ok_() {
		String email = mEmail.getText().toString();
		Intent intent = this.getIntent();
		// The launching intent is reused as the result, so newEmail is added next to the extras it
		// already carries, such as email.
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
		// clearMyself has an empty body, so destroy does nothing beyond the base class.
		clearMyself();
	}

	private void clearMyself() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause are reported in pairs to the analytics agent.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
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
		// The dialog is closed for every reply, but only REQ_SET_EMAIL leads to the success toast
		// and the result.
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
		// After the dialog is dismissed, showing the error is left to the base class, and the
		// activity stays open for another try.
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
        MenuItem item = menu.findItem(R.id.menu_right);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                ok();
                // Returning false means the click is not consumed, so the menu system goes on with
                // its normal handling after ok() runs.
                return false;
            }
        });

        return true;
    }
}
