/*
 * Drives the change-password screen: it checks that a user name came in the intent, validates the
 * three password fields, sends the change through MyUserProfileModel, and handles the reply as the
 * model's IDataReceiver. The constructor makes this presenter the receiver of its RequestHandler,
 * so replies for command 8 come back to onHandleData or onHandleErr. On success the SHA-1 of the
 * new password is saved through AccountConfig before the screen closes.
 */
package com.dallarel.app.module.setting.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dallarel.app.DallarelApplication;
import com.dallarel.app.model.me.MyUserProfileModel;
import com.dallarel.config.AccountConfig;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.api.ServerErrorConstant;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.util.encrypt.SHA1;
import com.tornerex.lib.util.text.StringUtil;

public class ChangePasswordPresenter extends MvpBasePresenter<ProfileChangePasswordActivity> 
																implements IDataReceiver {
	
	private MyUserProfileModel model;
	private RequestHandler requestHandler;
	
	public ChangePasswordPresenter(Intent intent) {
		// This presenter is the receiver, so every reply from the model lands in the callbacks
		// below.
		requestHandler = new RequestHandler(this); 
		model = new MyUserProfileModel(requestHandler);
	}
	
	public void onViewCreated(Intent intent, Bundle savedInstanceState) {
		
        String username = intent.getStringExtra("username");   // 要修改密码的用户名
        
        // A null or empty name shows a notice, toasts, and leaves the screen at once.
        if(!TextUtils.isEmpty(username)) {
        	getView().showInfo(username);
        } else {
        	
        	getView().showInfo("没有获得您的\"星帆社区\"帐号");
        	ToastUtil.toastMsg("您还没有星帆社区帐号，不能修改密码！");
        	
        	getView().back();
        }
	}
	
	public void onBtnOkClick() {
		
		// 输入验证
		Answer ans = validInput();
		
		// Each failure code moves focus to its field: 1 to the new password, 2 to the
		// confirmation, 3 to the old password.
		if (ans.code != 0) {
			
			switch (ans.code) {
			case 1:
				getView().focusNewPassword();
				break;
			case 2:
				getView().focusConfirmedNewPassword();
				break;
			case 3:
				getView().focusOldPassword();
				break;
			}
			getView().showError(ans.msg);
		
		} else {
			commit();
		}
	}

	private Answer validInput() {
		
		Answer ans = new Answer();
		
		String old = getView().getOldPassword();
		
		String pNew = getView().getNewPassword();
		String pNewConfirm = getView().getConfirmedNewPassword();

		// Checks run in order and the first failure wins: an empty old password with a short new
		// one reports only code 3.
		if (old.equals("")) {
			ans.code = 3;
			ans.msg  = "原密码为空，请填写";
			return ans;
		} 
		
		// Lengths 6 to 16 inclusive pass: 5 characters fail and 16 pass.
		if (pNew.length()<6 || pNew.length()>16) {
			ans.code = 1;
			ans.msg = "新密码长度要在6～16个字符之间";
			return ans;
		}
		
		if (!pNew.equals(pNewConfirm)) {
			ans.code = 2;
			ans.msg  = "两次输入密码不一致";
			return ans;
		}

		// The character rule runs only after the length and match checks have passed.
		if (!StringUtil.isValidPsw(pNew)) {
			ans.code = 1;
			ans.msg  = "密码不能含有中文或中文标点，请重新填写";
			return ans;
		}

		ans.code = 0;
		ans.msg = "ok";
		
		return ans;
	}

	private void commit() {

		String oldPassword = getView().getOldPassword();
		String newPassword = getView().getNewPassword();

		model.changePassword(oldPassword, newPassword);
		// The loading state is cleared by showLoadFinish in both the success and error handling
		// for command 8.
		getView().showLoading();
	}
	
	class Answer {
		/**
		 * validInput also uses 3 for an empty old password.
		 */
		int code;//     0是合法,1是新密码不合法,2是两次输入的新密码不一致
		String msg;
	}

	@Override
	public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
	}

	@Override
	public void onHandleData(AbstractProxyId id) {
		if(!isViewAttached())
			return ;
		
		switch(id.getCmd()) {
	        case 8: // change password
	        {
	        	getView().showLoadFinish();
	        	
	        	// The new password is read back from the view when the reply arrives, and only its
	        	// SHA-1 hash is stored.
	        	String newPassword = getView().getNewPassword();
	        	AccountConfig.change117goPsw(DallarelApplication.getInstance(), SHA1.getStrSHA1(newPassword));
	        	
	    		ToastUtil.toastMsg("修改密码成功");
	    		getView().back();
	        }
	        break;
		}
	}
	
	@Override
	public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {

		if(!isViewAttached())
			return ;

		switch(id.getCmd()) {

	        case 8:
	        {
	        	getView().showLoadFinish();
		        // A wrong old password moves focus back to the old-password field.
		        if (errCode == ServerErrorConstant.ERR_PROFILE_ERRPASS) {
		        	 getView().focusOldPassword();
		        }
	        }
	        break;
		}
		
		// Every error toasts here, after any per-command handling, but only while the view is
		// attached.
		ToastUtil.toastError(getView().getContext(), errCode, errMsg);
		
	}
	
}
