/*
 * Serves the login and registration screens: each public request method checks the user's input
 * where needed, builds a LoginProxy, PlatformProxy, DestinationTourListProxy or MyUserProfileProxy
 * tagged with a ReqCommand, and hands it to sendProxy. Replies come back through handleData, which
 * switches on that command. Account replies are parsed into userInfo and persisted through
 * AccountConfig, tour-list replies refill tours, and platform-bind replies update the sns entries
 * and lastBindingAccount. The check methods show at most one toast and return an InputError, so
 * callers get a result even when no request is sent.
 */
package com.dallarel.app.model;

import android.content.Context;

import com.dallarel.app.ApplicationContext;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.notification.NotificationManager;
import com.dallarel.app.proxy.DestinationTourListProxy;
import com.dallarel.app.proxy.LoginProxy;
import com.dallarel.app.proxy.MyUserProfileProxy;
import com.dallarel.app.proxy.PlatformProxy;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.DestinationTour;
import com.dallarel.data.SimpleUser;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.ExternalAccountUserInfo;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;
import com.tornerex.lib.util.encrypt.MD5Util;
import com.tornerex.lib.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * 登录模块的Model============>
 * 包括 注册，登录，第三方登录，首页数据，以及第三方绑定等
 * <p />
 * 注册相关
 * 1、邮箱注册
 * 
 * 登录相关
 * 1、邮箱登录
 * 
 * 首页数据相关
 * 1、获取推荐tour列表
 * 2、批量给tour点赞接口
 * 3、上传自己的头像
 *
 */
public class LoginModel extends AbstractReqModel {
	/**
	 * Passed to the AccountConfig save calls and tested by showNotificationBar; destroy sets it to
	 * null.
	 */
	public Context context;
	/**
	 * Created in the constructor, so it is never null; handleData clears it and refills it on each
	 * tour-list reply.
	 */
	public ArrayList<DestinationTour> tours;
	/**
	 * Raw body of the last register, bind or login reply, kept next to the parsed userInfo.
	 */
	public String jsonStr;
	/**
	 * Stays null until an account reply arrives; setBindPlatforms checks for null, but
	 * isBindPlatform and hasPlatformNotBind read userInfo.sns directly.
	 */
	public UserInfo userInfo;
	
	/**
	 * Names the first field that failed validation; NONE means the request was sent.
	 */
	public enum InputError
	{
		NONE, ERROR_NICK_NAME, ERROR_USER_NAME, ERROR_PASSWORD
	}
	
	public LoginModel(Context context,RequestHandler toUIHandler) {
		super(toUIHandler);
		this.context = context;
		tours = new ArrayList<DestinationTour>();
	}
	
	/**
	 * Releases the context and empties the tour list before the base class tears down its own
	 * state.
	 */
	@Override
	public void destroy() {
		context = null;
		tours.clear();
		super.destroy();
	}
	
	/**
	 * 登录返回json
	 */
	public static class UserInfo {
		public UserInfo () {
			newReg = false;
			user = null;
			token = "";
			sns = null;
		}

		public boolean newReg;
		public SimpleUser user;
		public String token;
		public UserSNSInfo[] sns;
	}

	/**
	 * One third-party platform entry per account; expired 0 is read as bound and 1 as unbound by
	 * the methods below.
	 */
	public class UserSNSInfo {
		public int expired;
		public int platform;
	}
	
	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
		// Called once per reply with the command the proxy was built with; commands not listed are
		// ignored.
		switch(cmd){
		
		case ReqCommand.REQ_USER_REGISTER:
		case ReqCommand.REQ_PLATFORM_REGISTER_ACCOUNT:
		case ReqCommand.REQ_PLATFORM_BIND_ACCOUNT:
			// Register and platform register/bind replies persist the token, login flag, owner,
			// user id and nickname, then subscribe to the user's notification topic, the same
			// steps as the login branch.
			jsonStr = dataStr;
			userInfo = GsonUtil.fromGson(dataStr, UserInfo.class);
			AccountConfig.saveToken(context, userInfo.token);
			AccountConfig.setLogin(true);
	        AccountConfig.saveCurrentOwner(userInfo.user);
	        AccountConfig.saveUserId(context, String.valueOf(userInfo.user.userid));
	        AccountConfig.saveUserNickName(context, String.valueOf(userInfo.user.nickname));
	        NotificationManager.getInstance().subscribeUserTopic();
			break;
		case ReqCommand.REQ_GET_DEST_TOUR_LIST:
			// Clears the old list before parsing, so the list holds only the newest page; the Date
			// adapter is registered before fromGson so date fields can be parsed.
			tours.clear();
	    	DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
	    	GsonUtil.registerTypeAdapter(Date.class, dateGsonAdaper);
	    	
			DestinationTour[] datas = GsonUtil.fromGson(dataStr, DestinationTour[].class);
			tours.addAll(Arrays.asList(datas));
			break;
		// Falls through on purpose: an email login records "email" as the user type, then runs the
		// shared login steps below.
		case ReqCommand.REQ_USER_LOGIN:
			AccountConfig.setUserType("email");
		case ReqCommand.REQ_PLATFORM_ACCOUNT_LOGIN:
			// platformLogin puts the platform id into the callback data under "id"; when it is
			// present, the binding flag is set and the user type is replaced by the matching
			// platform name, so Sina gives "sina_weibo". Other accounts keep the earlier type.
			if(callbackData != null && callbackData.get("id") != null){
				int id = Integer.parseInt(callbackData.get("id"));
				AccountConfig.setBinding(id, true);	
				BindingAccountManager.Account account = BindingAccountManager.getAccount(id);
				switch (account) {
				case Sina:
					AccountConfig.setUserType("sina_weibo");
					break;
				case Tencent:
					AccountConfig.setUserType("qq");
					break;
				case WeChat:
					AccountConfig.setUserType("wx");
					break;
				default:
					break;
				}
			}
			jsonStr = dataStr;
			userInfo = GsonUtil.fromGson(dataStr, UserInfo.class);
			AccountConfig.saveToken(context, userInfo.token);
			AccountConfig.setLogin(true);
	        AccountConfig.saveCurrentOwner(userInfo.user);
	        AccountConfig.saveUserId(context, String.valueOf(userInfo.user.userid));
	        AccountConfig.saveUserNickName(context, String.valueOf(userInfo.user.nickname));
	        NotificationManager.getInstance().subscribeUserTopic();
			break;
		// The callback id comes from bindPlatform. It marks the matching sns entry as bound, sets
		// the AccountConfig binding flag and stores the account so getLastBindingAccount can
		// report it.
		case ReqCommand.REQ_BIND_PLATFORM:
			int platform = callbackData.get("id", -1);
			setBindPlatforms(platform, true);
		    int id = Integer.parseInt(callbackData.get("id"));
			AccountConfig.setBinding(id, true);
			lastBindingAccount = BindingAccountManager.getAccount(callbackData.get("id", -1));
			break;
			default:
				break;
		}
	};
	
	/**
	 * Set to null when a bind request starts and filled only when its reply arrives, so a stale
	 * account is not reported in the meantime.
	 */
	protected BindingAccountManager.Account lastBindingAccount;


	public BindingAccountManager.Account getLastBindingAccount() {
		return lastBindingAccount;
	}
	/**
	 * Each request method follows the same pattern: build a proxy with its command and HTTP
	 * method, let the proxy set its parameters, then send it. The reply comes back through
	 * handleData.
	 */
	public void setEmail(String email, String eamil_uuid) {
		LoginProxy proxy = new LoginProxy(
				ReqCommand.REQ_SET_EMAIL, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
		proxy.setEmail(email, eamil_uuid);
		sendProxy(proxy);
	}
	public void setEmail(String esscount,String email, String eamil_uuid) {
		LoginProxy proxy = new LoginProxy(
				ReqCommand.REQ_SET_EMAIL, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
		proxy.setEmail(esscount,email, eamil_uuid);
		sendProxy(proxy);
	}
	public void getMobileCode(String mobile, int state_code) {
		LoginProxy proxy = new LoginProxy(
				ReqCommand.REQ_PLATFORM_MOBILE_GETCODE, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
		proxy.getMobileCode(mobile, state_code);
		sendProxy(proxy);
	}
	public void bindMobile(String mobile, String num, int state_code) {
		LoginProxy proxy = new LoginProxy(
				ReqCommand.REQ_PLATFORM_MOBILE_BIND, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
		proxy.bindMobile(mobile, num, state_code);
		sendProxy(proxy);
	}
	
	public void bindMobile(String mobile, String num, String password, int state_code) {
		LoginProxy proxy = new LoginProxy(
				ReqCommand.REQ_PLATFORM_MOBILE_BIND, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
		proxy.bindMobile(mobile,  num,  password,  state_code);
		sendProxy(proxy);
	}
	public void checkMobile(String mobile, String num,int state_code) {
		LoginProxy proxy = new LoginProxy(
				ReqCommand.REQ_PLATFORM_MOBILE_CHECKMOBILE, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
		proxy.checkMobileCode(mobile, num, state_code);
		sendProxy(proxy);
	}
	/**
	 * Validates first, and a request goes out only when the result is NONE; on failure
	 * checkUserInput has already shown the toast.
	 */
	public InputError register(String username, String password, String nickname)
	{
		InputError checkNameError = checkUserInput(username, password, nickname);
		if (checkNameError == InputError.NONE)
		{
			LoginProxy proxy = new LoginProxy(
					ReqCommand.REQ_USER_REGISTER,
					AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
			proxy.register(username, password, nickname);
			sendProxy(proxy);
		}
		return checkNameError;		
	}
	
	/**
	 * Uses the phone check, which does not test the username format, and sends with the same
	 * REQ_USER_REGISTER command, so its reply goes through the register branch.
	 */
	public InputError registerPhone(String username, String password, String nickname, String code, int countryCode)
	{
		InputError checkNameError = checkUserInput4Phone(username, password, nickname);
		if (checkNameError == InputError.NONE)
		{
			LoginProxy proxy = new LoginProxy(
					ReqCommand.REQ_USER_REGISTER,
					AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
			proxy.registerPhone(username, password, nickname, code, countryCode);
			sendProxy(proxy);
		}
		return checkNameError;		
	}

	/**
	 * Sends the device id with the credentials; a validation failure returns early without any
	 * request.
	 */
	public InputError login(String username, String password) {
		InputError checkNameError = checkUserInputLogin(username, password,false);
		if (checkNameError == InputError.NONE){
			LoginProxy proxy = new LoginProxy(
					ReqCommand.REQ_USER_LOGIN, AbstractProxy.REQUEST_METHOD.APACHE_POST,
					this);
			proxy.login(username, password, ApplicationContext.getInstance().getDeviceId());
			sendProxy(proxy);
		}
		return checkNameError;
	}

	public InputError login(String username, String password, int state_code) {
		InputError checkNameError = checkUserInputLogin(username, password,false);
		if (checkNameError == InputError.NONE){
			LoginProxy proxy = new LoginProxy(
					ReqCommand.REQ_USER_LOGIN, AbstractProxy.REQUEST_METHOD.APACHE_POST,
					this);
			proxy.login(username, password, ApplicationContext.getInstance().getDeviceId(), state_code);
			sendProxy(proxy);
		}
		return checkNameError;
	}	
	
	public void getWeiXinLoginData(String code) {
		LoginProxy proxy = new LoginProxy(
				ReqCommand.REQ_PLATFORM_WEIXIN_GET_ACCESS_TOKEN, AbstractProxy.REQUEST_METHOD.APACHE_POST,
				this);
		proxy.getWeiXinAccessToken(code);
		sendProxy(proxy);
	}
	
	/**
	 * The platform id is turned into a String so it can go into both the signature and the
	 * callback data.
	 */
	public void platformLogin(ExternalAccountUserInfo data) {
		String external_platform_id = data.id;
		String plateform = "" + data.account.getId();
		// The signature is the MD5 of the external id, the platform id and a constant suffix,
		// concatenated in that order.
		String secret = MD5Util.md5Text(data.id + plateform + "SIGN_SALT_PLACEHOLDER");
		LoginProxy proxy = new LoginProxy(
				ReqCommand.REQ_PLATFORM_ACCOUNT_LOGIN,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// Lets handleData's login branch know which platform answered, so it can set the binding
		// flag and the user type.
		proxy.setCallbackData(new String[] { "id" }, new Object[] { plateform });
		proxy.platformLogin(external_platform_id, plateform, secret,
				data.nickname, data.avatarUrlLarge, data.expireTime,
				ApplicationContext.getInstance().getDeviceId(),
				data.getSnsStr(), data.snsOpenId
				);
		sendProxy(proxy);
	}
	
	public void checkUsername(String username)
	{
		LoginProxy proxy = new LoginProxy(
				ReqCommand.REQ_CHK_USERNAME,
				AbstractProxy.REQUEST_METHOD.APACHE_GET,
				this);
		proxy.checkUsername(username);
		sendProxy(proxy);
	}
	
	public void checkNickname(String nickrname) {
		LoginProxy proxy = new LoginProxy(
				ReqCommand.REQ_CHK_NICKNAME,
				AbstractProxy.REQUEST_METHOD.APACHE_GET,
				this);
		proxy.checkNickname(nickrname);
		sendProxy(proxy);
	}

	/**
	 * Clears lastBindingAccount first; the bound account is stored only when the REQ_BIND_PLATFORM
	 * reply arrives.
	 */
	public void bindPlatform(ExternalAccountUserInfo userInfo) {
		lastBindingAccount = null;
		String plateform = "" +userInfo.account.getId();
		PlatformProxy plateformProxy = new PlatformProxy(
				ReqCommand.REQ_BIND_PLATFORM,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		plateformProxy.bind(userInfo);
		plateformProxy.setCallbackData(new String[] { "id" },
				new String[] { plateform });
		sendProxy(plateformProxy);
	}

	/**
	 * Uses the two-argument check, so the username must be a valid email address.
	 */
	public InputError platformCreateUsername(String username,
			String password) {
		InputError checkNameError = checkUserInput(username, password);
		if (checkNameError == InputError.NONE) {
			PlatformProxy plateformProxy = new PlatformProxy(
					ReqCommand.REQ_PLATFORM_REGISTER_ACCOUNT,
					AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
			plateformProxy.platformCreateUsername(username, password);
			sendProxy(plateformProxy);
		}
		return checkNameError;
	}

	public InputError platformBindUsername(String username,
			String password) {
		// Passes bind true to checkUserInputLogin. The username can be an email address or a phone
		// number because that check does not test its format.
		InputError checkNameError = checkUserInputLogin(username, password,true);
		if (checkNameError == InputError.NONE) {
			PlatformProxy plateformProxy = new PlatformProxy(
					ReqCommand.REQ_PLATFORM_BIND_ACCOUNT,
					AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
			plateformProxy.platformBindUsername(username, password);
			sendProxy(plateformProxy);
		}
		return checkNameError;
	}
	
	/**
	 * The reply is handled in handleData, which replaces the contents of tours.
	 */
	public void getTdList() {
		DestinationTourListProxy proxy = new DestinationTourListProxy(
				ReqCommand.REQ_GET_DEST_TOUR_LIST,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.refresh(0L, 24);
		sendProxy(proxy);
	}

	/**
	 * 给tour点赞
	 * 
	 * @param catId
	 * @param id
	 * @param like
	 */
	public void batchLike(int catId, String id, int like) {
		MyUserProfileProxy proxy = new MyUserProfileProxy(
				ReqCommand.REQ_BATCH_LIKE, AbstractProxy.REQUEST_METHOD.APACHE_GET,
				this);
		proxy.batchLike(catId, id, like);
		sendProxy(proxy);
	}
	
	
	public void uploadMyAvatar(String pathName) {
		MyUserProfileProxy proxy = new MyUserProfileProxy(
				ReqCommand.REQ_UPLOAD_MY_AVATAR, AbstractProxy.REQUEST_METHOD.APACHE_UPLOAD,
				this);
		proxy.uploadMyAvatar(pathName);
		sendProxy(proxy);
	}
	
	// 设置平台是否绑定
	public void setBindPlatforms(int plateform, boolean bind) {

		// Changes only the first sns entry whose platform matches: bind true sets expired to 0 and
		// false sets it to 1. For example, with sns [{platform 2, expired 1}], calling
		// setBindPlatforms(2, true) makes isBindPlatform(2) return true. With no userInfo or no
		// sns, it does nothing.
		if(userInfo != null && userInfo.sns != null) {
			for(int i = 0; i < userInfo.sns.length; ++i) {
				if(userInfo.sns[i].platform == plateform) {
					userInfo.sns[i].expired = bind ? 0 : 1;
					break;
				}
			}
		} else {
			return;
		}
	}
	
	// 该平台是否绑定
	public boolean isBindPlatform(int plateform) {
		boolean isBind = false;
		// Checks only the first matching entry; an unknown platform or a null sns gives false.
		if(userInfo.sns != null) {
			for(int i = 0; i < userInfo.sns.length; ++i) {
				if(userInfo.sns[i].platform == plateform) {
					if(userInfo.sns[i].expired == 0) {
						isBind = true;
					}
					break;
				}
			}
		}
		return isBind;
	}
	
	// 是否存在已过期且可识别的第三方平台
	public boolean hasPlatformNotBind() {
		
		boolean hasUnbind = false;

		if(userInfo.sns != null) {
			for(int i = 0; i < userInfo.sns.length; ++i) {
				// Counts an expired entry only if BindingAccountManager knows its platform, so
				// unknown platform ids never make this true.
				if(userInfo.sns[i].expired == 1 && BindingAccountManager.getAccount(userInfo.sns[i].platform) != null) {
					hasUnbind = true;
					break;
				}
			}
		}
		
		return hasUnbind;
		
	}
	
	/**
	 * Shared toast texts for the password checks below.
	 */
	final String Error_PSW_EMPTY = "密码不能为空";
	final String Error_PSW_LEN =  "密码应该在6~16个字符之间";
	final String Error_PSW_FORMAT = "密码中不能含有中文及中文标点";
	/**
	 * Checks run in a fixed order and stop at the first failure, so only one toast is shown: empty
	 * phone, then empty password, then length, then character format.
	 */
	public InputError checkUserInput4Phone(String username, String psw, String nickname)
	{
		InputError inputError = InputError.NONE;
		
		if (username.length() == 0)
		{
			showNotificationBar("手机号码不能为空");
			inputError = InputError.ERROR_USER_NAME;
		}
		else if (psw.length() == 0)
		{
			showNotificationBar(Error_PSW_EMPTY);
			inputError = InputError.ERROR_PASSWORD;
		}
		else if (!(psw.length() >= 6 && psw.length() <= 16))
		{
			showNotificationBar(Error_PSW_LEN);
			inputError = InputError.ERROR_PASSWORD;
		}
		else
		{
			if (!StringUtil.isValidPsw(psw))
			{
				showNotificationBar(Error_PSW_FORMAT);
				inputError = InputError.ERROR_PASSWORD;
			}
		}		
		return inputError;
	}
	
	public InputError checkUserInput(String username, String psw, String nickname)
	{
		InputError inputError = InputError.NONE;
		
		// The email version adds a format check through StringUtil.isEmail between the empty check
		// and the password checks.
		if (username.length() == 0)
		{
			showNotificationBar("邮箱地址不能为空");
			inputError = InputError.ERROR_USER_NAME;
		}
		else if (!StringUtil.isEmail(username))
		{
			showNotificationBar("邮箱地址格式不正确");
			inputError = InputError.ERROR_USER_NAME;
		}		
		else if (psw.length() == 0)
		{
			showNotificationBar(Error_PSW_EMPTY);
			inputError = InputError.ERROR_PASSWORD;
		}
		else if (!(psw.length() >= 6 && psw.length() <= 16))
		{
			showNotificationBar(Error_PSW_LEN);
			inputError = InputError.ERROR_PASSWORD;
		}
		else
		{
			if (!StringUtil.isValidPsw(psw))
			{
				showNotificationBar(Error_PSW_FORMAT);
				inputError = InputError.ERROR_PASSWORD;
			}
		}

		
		return inputError;
	}
	
	/**
	 * Same order as the three-argument check, but both username failures show the same message.
	 */
	public InputError checkUserInput(String username, String psw)
	{
		InputError inputError = InputError.NONE;
		if (username.length() == 0)
		{
			showNotificationBar("邮箱地址不正确");
			inputError = InputError.ERROR_USER_NAME;
		}
		else if (!StringUtil.isEmail(username))
		{
			showNotificationBar("邮箱地址不正确");
			inputError = InputError.ERROR_USER_NAME;
		}		
		else if (psw.length() == 0)
		{
			showNotificationBar(Error_PSW_EMPTY);
			inputError = InputError.ERROR_PASSWORD;
		}
		else if (!(psw.length() >= 6 && psw.length() <= 16))
		{
			showNotificationBar(Error_PSW_LEN);
			inputError = InputError.ERROR_PASSWORD;
		}
		else
		{
			if (!StringUtil.isValidPsw(psw))
			{
				showNotificationBar(Error_PSW_FORMAT);
				inputError = InputError.ERROR_PASSWORD;
			}
		}

		
		return inputError;
	}

	/**
	 * Tests only that the username is not empty and does not check its format, so both email
	 * addresses and phone numbers pass.
	 */
	public InputError checkUserInputLogin(String username, String psw, boolean bind)
	{
		InputError inputError = InputError.NONE;
		if (username.length() == 0)
		{
			showNotificationBar("邮箱地址或手机号不能为空");
			inputError = InputError.ERROR_USER_NAME;
		}
		else if (psw.length() == 0)
		{
			showNotificationBar(Error_PSW_EMPTY);
			inputError = InputError.ERROR_PASSWORD;
		}
		else if (!(psw.length() >= 6 && psw.length() <= 16))
		{
			showNotificationBar(Error_PSW_LEN);
			inputError = InputError.ERROR_PASSWORD;
		}
		else
		{
			if (!StringUtil.isValidPsw(psw))
			{
				showNotificationBar(Error_PSW_FORMAT);
				inputError = InputError.NONE;
			}
		}

		
		return inputError;
	}
	
	public void showNotificationBar(String msg)
	{
		
		// A toast appears only when the context is a TornerexMvpBaseActivity; otherwise nothing is
		// shown, but the caller still gets the InputError.
		if (context instanceof TornerexMvpBaseActivity)
		{
			ToastUtil.toastBarError(msg, null);
		}
	}
	
}
