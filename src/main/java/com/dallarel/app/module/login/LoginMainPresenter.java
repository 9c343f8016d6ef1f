/*
 * Drives the main login screen: account-and-password login, plus third-party login through Sina
 * Weibo, QQ and WeChat. View callbacks either call mModel directly or start a platform SDK. A
 * platform result arrives in setExternalAccountUserInfo, which stores it in platformUserInfo and
 * sends mModel.platformLogin. Network replies come back through onHandleData and onHandleErr,
 * which branch on the request command and then open a bind screen or close the login flow. Every
 * callback first fetches the view and does nothing when it is null.
 */
package com.dallarel.app.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LoginModel;
import com.dallarel.app.module.PlatformPresenter;
import com.dallarel.app.service.SnsStatusService;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.ExternalAccountUserInfo;
import com.dallarel.util.platform.qq.TencentQQ;
import com.dallarel.util.platform.sina.SinaWeibo;
import com.dallarel.util.platform.wechat.WXObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.text.StringUtil;

/**
 * 主登录界面的Presenter
 * 
 */
public class LoginMainPresenter extends PlatformPresenter<LoginMainActivityMvp>
		implements IDataReceiver, LoginMainActivityMvp.UICallback {

	public static final String TAG = "login";
	/**
	 * Written only in the new-registration branch of onHandleData, just before
	 * BindAccountActivityMvp starts; being static, it keeps its last value until that branch runs
	 * again.
	 */
	public static String platformAvatarUrl = null;
	public static final String KEY_WX_CODE = "wxLoginCode";
	public static final String KEY_WX_AUTH = "wxLoginAuth";
	public static final String KEY_FROM = "from";
	public static final String ACTION_RECEIVE_WX_MESSAGE = "com.dallarel.app.receiver";

	/**
	 * Created in onCreate only when a view exists; wxLogin sends through it, so it must have been
	 * created first.
	 */
	private IWXAPI api;
	protected boolean isLoginBySinaWeb;

	protected LoginMainPresenter(Context context) {
		super(context);
	}
	
	public static LoginMainPresenter createPresenter(Context context) {
		return new LoginMainPresenter(context);
	}

	@Override
	public void onHandleData(AbstractProxyId proxyId) {
		LoginMainActivityMvp view = getView();
		if (view != null) {
			switch (proxyId.getCmd()) {
			case ReqCommand.REQ_USER_LOGIN:
				// A successful account login may still have platforms left to bind; the progress
				// dialog is closed and the reply JSON is handed to the bind screen instead of
				// ending the flow.
				if (mModel.hasPlatformNotBind()) {
					view.dismissDialog();
					Intent i = new Intent(view, BindPlatformActivityMvp.class);
					i.putExtra("userInfo", mModel.jsonStr);
					view.startActivity(i);
				} else {
					LoginActivityManager.finish(true);
				}
				break;

			case ReqCommand.REQ_PLATFORM_ACCOUNT_LOGIN:
				if (mModel.userInfo.newReg) {
					// Maps the platform that logged in to the "type" extra: Tencent gives 1,
					// WeChat 2 and Sina 3; any other account leaves -1.
					int type = -1;
					platformAvatarUrl = platformUserInfo.avatarUrlLarge;
					Intent i = new Intent(view, BindAccountActivityMvp.class);
					if (platformUserInfo.account == BindingAccountManager.Account.Tencent) {
						type = 1;
					}
					if (platformUserInfo.account == BindingAccountManager.Account.WeChat) {
						type = 2;
					}
					if (platformUserInfo.account == BindingAccountManager.Account.Sina) {
						type = 3;
					}
					i.putExtra("type", type);
					i.putExtra("userInfo", mModel.jsonStr);
					view.startActivity(i);
				} else {
					LoginActivityManager.finish(true);
				}
				// Runs for both the new-registration and the existing-account outcome.
				view.setLoadingGone();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onHandleErr(AbstractProxyId proxyId, int errCode, String errMsg) {
		LoginMainActivityMvp view = getView();
		if (view != null) {
			switch (proxyId.getCmd()) {
			case ReqCommand.REQ_PLATFORM_ACCOUNT_LOGIN:
				view.hideLoading();
				// The Sina token is cleared on any platform-login error, whichever platform
				// started the request.
				SinaWeibo sina = (SinaWeibo) mManager
						.getPlatform(BindingAccountManager.Account.Sina);
				sina.clearToken();
				break;
			default:
				break;
			}
			// For every command the dialog is closed; error code 4 goes to the session-expired
			// handling instead of an error message.
			view.dismissDialog();
			if (errCode == 4)
				sessionExpireAction();
			else
				view.showError(errCode, errMsg);
		}
	}

	@Override
	public void onPreHandleData(AbstractProxyId proxyId, int errCode,
			String errMsg) {

	}

	@Override
	public void onCreate() {
		LoginMainActivityMvp view = getView();
		if (view != null) {
			api = WXAPIFactory.createWXAPI(view, "YOUR_WECHAT_APP_ID");
			isLoginBySinaWeb = false;
			// Registers the screen with LoginActivityManager alongside the other login screens.
			LoginActivityManager.add(view);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean nowFocused) {
		LoginMainActivityMvp view = getView();
		if(view != null){
			if (nowFocused) {
				// onSinaWeiboClick sets this flag; if the window regains focus while it is still
				// set, the Sina auth is treated as cancelled, and clearing it keeps the toast to a
				// single showing.
				if (hackSinaNoSso) {
					view.hideLoading();
					view.showToastMsg(view.getResources().getString(
							R.string.bind_cancel_auth));
					hackSinaNoSso = false;
				}
			}
		}
	}

	@Override
	public void onResume() {
		//处理微信的返回结果
		LoginMainActivityMvp view = getView();
		if(view != null){
			WXObject wxObject = new WXObject(view);
			// Runs on every resume, so a WeChat login response that arrived while the screen was
			// away is handled when it returns.
			wxObject.handleLoginResp();
		}
	}

	@Override
	public void setAccountInputFocusChangeListener(boolean hasFocus) {
		LoginMainActivityMvp view = getView();
		if (view != null) {
			if (!hasFocus) {
				String text = view.getAccountInputEditText();
				// Checked only when focus leaves the field, and an empty field is skipped so a
				// blank account shows no error.
				if (!"".equals(text) && !TornerexStringUtil.verifyLoginAccount(text)) {
					view.showToastBarError(view.getString(R.string.error_login_invalid_account));
				}
			}
		}
	}

	@Override
	public void onSeeClick(View v) {
		LoginMainActivityMvp view = getView();
		if (view != null) {
			// The tag must be a Boolean; true means the password is hidden. In that case it is
			// revealed and the tag set to false, and false does the reverse.
			boolean canSee = (Boolean) v.getTag();
			if (canSee) {
				view.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				view.showSeeImageEyeOn();
				view.setTag(false);
			} else {
				view.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				view.showSeeImageEyeOff();
				view.setTag(true);
			}
		}
	}

	@Override
	public void onForgetPwdClick() {
		LoginMainActivityMvp view = getView();
		if (view != null) {
			ModuleFactory.invokeActivityForForgottenPassword(view);
		}
	}

	@Override
	public void onSinaWeiboClick() {
		LoginMainActivityMvp view = getView();
		if (view != null) {
			SinaWeibo sina = (SinaWeibo) mManager.getPlatform(BindingAccountManager.Account.Sina);
			sina.operate(BindingAccountManager.BindingAccountOperationType.get_user_info);
			// Marks a Sina login in progress so that onWindowFocusChanged can spot a return
			// without a result.
			hackSinaNoSso = true;
			view.showLoading();
		}
	}

	@Override
	public void onQQClick() {
		LoginMainActivityMvp view = getView();
		if (view != null) {
			TencentQQ qq = (TencentQQ) mManager.getPlatform(BindingAccountManager.Account.Tencent);
			// The operation type must be set before login() so the QQ platform knows to fetch user
			// info.
			qq.operationType = BindingAccountManager.BindingAccountOperationType.get_user_info;
			qq.login();
			view.showLoading();
		}
	}

	@Override
	public void onWeixinClick() {
		LoginMainActivityMvp view = getView();
		if (view != null) {
			WXObject wx = new WXObject(view);
			// When WXObject reports it is not ready, only an error toast is shown and no WeChat
			// request is sent.
			if (!wx.isReadyForShare()) {
				view.showToastBarError(view.getResources().getString(R.string.bind_not_found_wechat));
			} else {
				view.showLoading();
				wxLogin(view);
			}
		}
	}

	@Override
	public void onRegisterClick() {
		LoginMainActivityMvp view = getView();
		if(view != null){
			Intent intent = new Intent(view,
							RegisterPhoneGetCodeActivityMvp.class);
			view.startActivity(intent);
		}
	}

	@Override
	public void onLoginClick() {
		LoginMainActivityMvp view = getView();
		if(view != null){
			String accountStr = view.getAccountInputEditText();
			if(!TornerexStringUtil.verifyLoginAccount(accountStr)){
				view.showToastBarError(view.getString(R.string.error_login_invalid_account));
			}else{
				LoginModel.InputError result;
				// An account with no "@" but a space is read as "code number". For example, "+852
				// 91234567" splits into "+852" and "91234567": the number goes first and the
				// formatted code goes third. Only the first two pieces are used.
				if (!accountStr.contains("@") && accountStr.contains(" ")) {
					String[] mobileStrArray = accountStr.split(" ");
					result = mModel.login(mobileStrArray[1],
							view.getPasswordInputEditText(), 
							StringUtil.formatSupportPhoneCode(mobileStrArray[0]));
				} else {
					result = mModel.login(accountStr,
							view.getPasswordInputEditText());
				}

				// Only the two input errors mark a field red. Any other result means a request was
				// sent, so a non-cancelable dialog is shown, which is later closed by onHandleErr
				// or by the unbound-platform branch of onHandleData.
				switch (result) {
				case ERROR_USER_NAME:
					view.showAccountInputEditTextColorRed();
					view.clearAccountInputEditTextFocus();
					break;
				case ERROR_PASSWORD:
					view.showPasswordInputEditTextColorRed();
					view.clearPasswordInputEditTextFocus();
					break;
				default:
					view.showAccountInputEditTextColorWhite();
					view.showPasswordInputEditTextColorWhite();
					view.showProgressDialog(view.getResources().getString(R.string.login_hint));
					view.setCancelable(false);
					break;
				}
			}
		}
	}

	@Override
	public void onFinish() {
		LoginMainActivityMvp view = getView();
		if(view != null){
			if (LoginActivityManager.isResultOK) {
				// The flag is consumed, so a later finish reports RESULT_CANCELED unless a new
				// success sets it again.
				LoginActivityManager.isResultOK = false;
				view.startService(new Intent(view, SnsStatusService.class));
				view.setResult(Activity.RESULT_OK);
			} else {
				view.setResult(Activity.RESULT_CANCELED);
			}
		}
	}

	/**
	 * 微信登录
	 */
	private void wxLogin(LoginMainActivityMvp view) {
		SharedPreferenceUtil.saveKeyValue(view.getApplicationContext(), KEY_WX_AUTH, "authcancel");
		SendAuth.Req req = new SendAuth.Req();
		// "snsapi_userinfo" asks WeChat for permission to read the user's profile; WeChat returns
		// the state value with its response.
		req.scope = "snsapi_userinfo";
		req.state = "dallarel_roadon";
		api.sendReq(req);
	}

	@Override
	public void setExternalAccountUserInfo(
			ExternalAccountUserInfo userInfo) {
		final LoginMainActivityMvp view = getView();
		if(view != null){
			// Kept so that onHandleData can read the platform account and avatar once the
			// platformLogin reply arrives.
			platformUserInfo = userInfo;
			// The update is posted to the UI thread because it hides views and may be called from
			// a platform SDK callback.
			view.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view.hideAllView();
					mModel.platformLogin(platformUserInfo);
				}
			});
		}
	}

	@Override
	public void onAuthCancel() {
		LoginMainActivityMvp view = getView();
		if(view != null){
			view.hideLoading();
		}
	}
	
	
	@Override
	public void onBindPlatformCancel(BindingAccountManager.Account account, String what) {
		LoginMainActivityMvp view = getView();
		if(view != null){
			super.onBindPlatformCancel(account, what);
			// Clearing the flag stops onWindowFocusChanged from showing a second cancel toast.
			hackSinaNoSso = false;
			view.hideLoading();
		}
	}

}
