/*
 * Logs in again in the background with the user name, password and user type saved in
 * AccountConfig. It then broadcasts the result code and fetches the profile when the account ends
 * up logged in. While an intent is handled, the static state reads STATE_LOGGING, so other code
 * can ask isServiceLoging whether a login is running. login returns the server's reply code, -2
 * when the saved credentials are incomplete, or -1 on any exception.
 */
package com.dallarel.app.service;

import android.app.IntentService;
import android.content.Intent;

import com.dallarel.app.ApplicationContext;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.profile.AccountAPI;
import com.dallarel.app.proxy.AccountProxy;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.Cfg;
import com.dallarel.data.LoginAns;
import com.dallarel.util.UpdateApp;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.ReqReply;

public class LoginService extends IntentService {
	static final Dbg.SCOPE scope = Dbg.SCOPE.NETWORK;
	/**
	 * Static, so every caller sees it; it is written on the worker thread.
	 */
	private static int state = LoginService.STATE_IDLE;
	public static final int STATE_IDLE = 0;
	public static final int STATE_LOGGING = 1;

	public LoginService() {
		super("LoginService");
	}
	@Override
	public void onCreate() {
		super.onCreate();
		Dbg.log(scope,"LoginService.onCreate()");
	}
	@Override
	public void onStart(Intent intent, int startId) {
		Dbg.log(scope,"LoginService.onStart()");
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		Dbg.err(scope,"LoginService.onDestroy()");
		super.onDestroy();
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		setState(STATE_LOGGING);
		int res = login();
		// On 203 the saved config is cleared. On 2002 the stored token decides: a non-blank token
		// reports 0 and marks the user logged in, while a blank one clears the account.
		if(res==203) {
			clearAccount();
		}else if (res==2002) {
			if (isOldTokenValid()) {
				res = 0;
			}
		}
		notifyUI(res);
		
		// Checked after the result handling above, so the 2002 fallback can also lead to a profile
		// fetch.
		if (AccountConfig.isLogin()) {
			getProfileInfo();
		}
		setState(STATE_IDLE);
	}
	
	private void clearAccount() {
		Cfg.clearApplicationConfig();
		AccountConfig.setLogin(false);
	}
	
	private boolean isOldTokenValid() {
		boolean result = true;
		String token = AccountConfig.getUserToken();
		// A token made only of whitespace counts as blank.
		if(token==null || token.trim().equals(""))
		{
			clearAccount();
			result = false;
		} else {
			AccountConfig.setLogin(true);
		}
		return result;
	}
	private void getProfileInfo() {
		AccountAPI.getMyProfile();
	}
	private void notifyUI(int res) {
		Intent intent = new Intent();
		intent.setAction("com.dallarel.action.login.state");
		intent.putExtra("res", res);
		sendBroadcast(intent);
	}
	private int login() {
		String loginString = "";
		int result = -2;
		String version = UpdateApp.getAPIVersionName(this);
		try {
			// 判断用户名等信息是否为空
			if ((!AccountConfig.getUserName().equals(
					"")
					&& !AccountConfig.getUserPassword()
							.equals("") && !AccountConfig
					.getUserType().equals(""))) {

				AccountProxy aproxy = new AccountProxy(
						ReqCommand.REQ_AUTO_LOGIN,AbstractProxy.REQUEST_METHOD.APACHE_POST, null);
				aproxy.autoLogin(
						AccountConfig.getUserName(),
						AccountConfig.getUserPassword(),
						AccountConfig.getUserType(), version,
						true, ApplicationContext.getInstance()
								.getDeviceId()
								);
				ReqReply rr = aproxy.syncSendData();
				result = rr.getCode();
			    if(result==0){
					loginString = rr.getContent();
					LoginAns loginAns = SvnApi.fromGson(
						loginString, LoginAns.class);
					// The token is saved only for a code 0 reply whose parsed body carries a
					// token.
					if(loginAns!=null && loginAns.token != null) {
						AccountConfig.saveToken(this, loginAns.token);
						AccountConfig.saveAccountSnsState(DallarelApplication.getInstance(), loginAns);
					}
				}
			} else {
				AccountConfig.setLogin(false);
				result= -2;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			result= -1;
		}
		return result;
	}
	private static void setState(int state) {
		LoginService.state = state;
	}
	
	public static boolean isServiceLoging() {
		return state==LoginService.STATE_LOGGING;
	}
}
