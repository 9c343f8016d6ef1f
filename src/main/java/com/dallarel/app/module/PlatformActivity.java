/*
 * Base activity for signing in or binding through external account platforms. User info passed to
 * setExternalAccountUserInfo is stored and, depending on isLogin, sent as a platform login or a
 * bind request through a lazily created LoginModel. Replies arrive in onHandleData and
 * onHandleErr, keyed by command. A login reply routes a new registration to BindAccountActivity
 * and anything else to MainActivity, while a bind reply goes to overridable success and failure
 * hooks. onActivityResult lets the Sina platform try its authorization callback before falling
 * back to the default handling.
 */
package com.dallarel.app.module;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.dallarel.activity.MainActivity;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LoginModel;
import com.dallarel.app.module.login.BindAccountActivity;
import com.dallarel.app.module.login.LoginActivityManager;
import com.dallarel.app.module.login.LoginMainActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.platform.AbstractPlatform;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.ExternalAccountUserInfo;
import com.dallarel.util.platform.sina.SinaWeibo;
import com.tornerex.lib.service.network.http.AbstractProxyId;

public abstract class PlatformActivity extends AndroidDallarelActivity {

	protected LoginModel mLoginModel;
	/**
	 * Chooses the request made once platform user info arrives: true logs in and false binds;
	 * bindPlatform sets it to false.
	 */
	protected boolean isLogin;
	protected String  jsonStr;
	protected ExternalAccountUserInfo platformUserInfo;
	protected BindingAccountManager mManager;
	
	protected boolean hackSinaNoSso = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mManager = new BindingAccountManager(this);
	}

	@Override
	public void onHandleData(AbstractProxyId id) {
		switch (id.getCmd()) {
		case ReqCommand.REQ_PLATFORM_ACCOUNT_LOGIN: {
			// For a new registration, the large avatar URL goes into a static field on
			// LoginMainActivity and jsonStr is sent as the "userInfo" extra.
			if (mLoginModel.userInfo.newReg) {
				LoginMainActivity.platformAvatarUrl = platformUserInfo.avatarUrlLarge;
				Intent intent = new Intent(this, BindAccountActivity.class);
				intent.putExtra("userInfo", jsonStr);
				startActivity(intent);

			} else {
				Intent i = new Intent(this, MainActivity.class);
				i.putExtra("from", "login");
				// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity before
				// LoginActivityManager.finish(true) runs.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				LoginActivityManager.finish(true);
			}
			
			break;
		}
		case ReqCommand.REQ_BIND_PLATFORM: {
			// getLastBindingAccount tells the hook which account type the finished bind request
			// was for.
			onBindPlatformOK(mLoginModel.getLastBindingAccount());
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
		switch (id.getCmd()) {
		case ReqCommand.REQ_PLATFORM_ACCOUNT_LOGIN: {
			ToastUtil.toastError(PlatformActivity.this, errCode);
			
			break;
		}
		case ReqCommand.REQ_BIND_PLATFORM: {
			ToastUtil.toastError(PlatformActivity.this, errCode);
			
			onBindPlatformFailed(mLoginModel.getLastBindingAccount(), errCode, errMsg);
			break;
		}
		default:
			break;
		}
	}
	
	private void bind() {
		if (mLoginModel == null) {
			// Created on first use and reused for later requests; login() does the same, so both
			// share one model.
			mLoginModel = new LoginModel(this, reqHandler);
		}
		mLoginModel.bindPlatform(platformUserInfo);
	}
	
	private void login() {
		if (mLoginModel == null) {
			mLoginModel = new LoginModel(this, reqHandler);
		}
		mLoginModel.platformLogin(platformUserInfo);
	}
	
	/**
	 * 绑定值
	 * @param type
	 * @param isBinding
	 */
	private void updateBindStatus(BindingAccountManager.Account type, boolean isBinding) {
		AccountConfig.setBinding(type, isBinding);
	}
	
	
	public void bindPlatform(BindingAccountManager.Account accountType) {
		isLogin = false;
		AbstractPlatform platform = mManager.getPlatform(accountType);
		if (platform != null) {
			// An unknown account type yields a null platform and nothing happens. Otherwise the
			// token is cleared before get_user_info is requested.
			platform.clearToken();
			platform.operate(BindingAccountManager.BindingAccountOperationType.get_user_info);	
		}
	}
	
	/**
	 * 拿到平台用户资料后，根据 isLogin 登录或绑定
	 */
	@SuppressLint("SimpleDateFormat")
	public void setExternalAccountUserInfo(ExternalAccountUserInfo userInfo) {
		
		platformUserInfo = userInfo;
		
		if (isLogin) {
			login();
		} else {
			bind();
		}
	}
	
	public void onAuthCancel() {
	}

	// 以下回调需要时才重写
	public void onBindPlatformOK(BindingAccountManager.Account accountType) {
		ToastUtil.toastBarOK("绑定成功", null);
	}
	public void onBindPlatformFailed(BindingAccountManager.Account accountType, int errCode, String errMsg) {
		ToastUtil.toastBarError(errMsg, null);
	}
	public void onBindPlatformCancel(BindingAccountManager.Account accountType, String reason) {
		ToastUtil.toastBarError(reason, null);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		switch (requestCode) {
		// Results for request code 1403 return here without reaching super or the Sina callback.
		case 1403:
			return;

		default:
			break;
		}
		
		try {
			// If the cast or the callback throws, the exception is printed and super is not called
			// for this result.
			SinaWeibo sina = (SinaWeibo) mManager.getPlatform(BindingAccountManager.Account.Sina);
			// When Sina is absent or does not claim the result, it goes to super instead.
			if (sina == null || !sina.authorizeCallBack(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setHackSinaNoSsoFalse() {
		hackSinaNoSso = false;
	}

}
