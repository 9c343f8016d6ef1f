/*
 * Shows a password-change form with a read-only account row and three masked password rows, and
 * acts as the view for ChangePasswordPresenter. The presenter fills the account text, reads the
 * fields through the getters, moves focus and shows errors. It wraps a submission in showLoading
 * and showLoadFinish, and the OK menu item is what triggers it. back() hides the soft keyboard
 * before finishing.
 */
package com.dallarel.app.module.setting.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.dallarel.activity.R;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.CommonItemWithEditText;
import com.tornerex.lib.util.text.StringUtil;

/**
 * 修改密码
 * 
 */
public class ProfileChangePasswordActivity extends TornerexMvpBaseActivity<ChangePasswordPresenter> {
	public static final String TAG = "ProfileChangePasswordActivity";
	CommonItemWithEditText itemInfo;
	CommonItemWithEditText itemOldPsw;
	CommonItemWithEditText itemNewPsw;
	CommonItemWithEditText itemNewPswConfirm;
	
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_change_pwd_p);

		itemInfo = (CommonItemWithEditText) findViewById(R.id.profile_cp_userinfo);
		itemOldPsw = (CommonItemWithEditText) findViewById(R.id.profile_cp_oldpsw);
		itemNewPsw = (CommonItemWithEditText) findViewById(R.id.profile_cp_newpsw);
		itemNewPswConfirm = (CommonItemWithEditText) findViewById(R.id.profile_cp_newpsw_c);
		// All four rows get the same 80 dp title width so the input fields line up.
		itemInfo.setTitleWidthByDp(80);
		itemOldPsw.setTitleWidthByDp(80);
		itemNewPsw.setTitleWidthByDp(80);
		itemNewPswConfirm.setTitleWidthByDp(80);
		
		itemInfo.setText("帐号");
		itemInfo.setEditTextColor(0xff999999);
		// The account row is display only, grey and not editable; showInfo fills it.
		itemInfo.setEditTextEnable(false);
		
		itemOldPsw.setText("原密码");
		itemOldPsw.setEditHint(StringUtil.getStringRes(R.string.hint_change_pwd_old));
		itemOldPsw.setEditInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		itemNewPsw.setText("新密码");
		itemNewPsw.setEditHint(StringUtil.getStringRes(R.string.hint_change_pwd_new));
		itemNewPsw.setEditInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		itemNewPswConfirm.setText("确认密码");
		itemNewPswConfirm.setEditHint(StringUtil.getStringRes(R.string.hint_change_pwd_new_));
		itemNewPswConfirm.setEditInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		// Clears focus from every row so that no field starts out focused.
		itemInfo.unFocusIt();
		itemOldPsw.unFocusIt();
		itemNewPsw.unFocusIt();
		itemNewPswConfirm.unFocusIt();
		
		// Runs last so the rows already exist when the presenter calls showInfo.
		presenter.onViewCreated(getIntent(), savedInstanceState);
	}

	public void showInfo(String info) {
		itemInfo.setEditText(info);
	}

	/**
	 * 提示错误信息
	 */
	public void showError(String message) {
		ToastUtil.toastBarError(message, null);
	}

	@Override
	protected ChangePasswordPresenter createPresenter() {
		return new ChangePasswordPresenter(getIntent());
	}

	public void back() {
		hideKeyboard();
		finish();
	}
	
	/**
	 * 显示等待
	 */
	public void showLoading() {
		// The dialog is indeterminate and cannot be cancelled, so it stays until showLoadFinish
		// dismisses it.
		dialog = ProgressDialog.show(this, "", "正在提交...", true);
		dialog.setCancelable(false);
	}

	/**
	 * 隐藏等待
	 */
	public void showLoadFinish() {
		// Does nothing if showLoading never ran or the dialog is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// While the dialog is showing, back only closes the dialog and the screen stays open.
		if(dialog!= null && dialog.isShowing()){
			dialog.dismiss();
		} else {
			back();
		}
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to pass, so the keyboard is left as it is.
		if (getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
		
		MenuItem item = menu.findItem(R.id.menu_right);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				presenter.onBtnOkClick();
				return false;
			}
		});
		
		return true;
	}

	public String getOldPassword() {
		return itemOldPsw.getEtText();
	}

	public String getNewPassword() {
		return itemNewPsw.getEtText();
	}

	public String getConfirmedNewPassword() {
		return itemNewPswConfirm.getEtText();
	}

	public void focusNewPassword() {
		itemNewPsw.requestEditFocus();
	}

	public void focusConfirmedNewPassword() {
		itemNewPswConfirm.requestEditFocus();
	}

	public void focusOldPassword() {
		itemOldPsw.requestEditFocus();
	}

	/**
	 * Returns the activity itself, for presenter code that needs a Context.
	 */
	public Context getContext() {
		return this;
	}

}
