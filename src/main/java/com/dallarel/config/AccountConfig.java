/*
 * Keeps the signed-in account's settings in one preference store named account_config and mirrors
 * the account fields in static variables. The class initializer runs once per process: while the
 * account_shift flag is unset, it copies the token, account fields and binding/sharing flags from
 * the older preference locations into this store, clears the old keys, then sets the flag. init
 * reloads the static fields and the binding and sharing state from the store. reset and
 * clearWhenLogoutOrTokenInvalid wipe account data, caches and sync state. Most getters re-read the
 * store on each call, so the static fields act only as a cache. Login is decided by a non-blank
 * stored token.
 */
package com.dallarel.config;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dallarel.activity.NewsDataSource;
import com.dallarel.app.NotificationDao;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.model.OfflineOperator;
import com.dallarel.app.model.profile.AccountAPI;
import com.dallarel.app.notification.NotificationManager;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.LoginAns;
import com.dallarel.data.SimpleUser;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.PlatformChannelManager;
import com.dallarel.util.platform.sina.AccessTokenKeeper;
import com.tornerex.lib.service.storage.ProviderFactory;
import com.tornerex.lib.service.storage.pref.PreferenceProvider;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.ApplicationUtil;

public class AccountConfig {
	
	/**
	 * getDataMode always returns and stores MODE_STANDARD, whatever setDataMode wrote before.
	 */
	public static final int MODE_STANDARD = 0;
	public static final int MODE_LOW_DATA = 1;
	public static final int MODE_OFFLINE = 2;
	
	/**
	 * Stored under KEY_TRIP_MODE; getTripMode falls back to TRIP_MODE_NORMAL (0) when nothing is
	 * stored.
	 */
	public static final int TRIP_MODE_NORMAL = 0;
	public static final int TRIP_MODE_SMALL = 1;
	
	public static final String KEY_MODE_TYPE = "mode_type";
	public static final String KEY_TRIP_MODE = "trip_mode";
	
	/**
	 * The key under which the owner's JSON is kept through SharedPreferenceUtil, apart from
	 * provider.
	 */
	public static String KEY_OWNER = "svnOwner";
    
    public final static String USER_LOGIN_TYPE_DEFAULT = "email";
    public final static String USER_LOGIN_TYPE_SINA_WEIBO = "sina_weibo";
    public final static String USER_LOGIN_TYPE_QQ = "qq";
    public final static String USER_LOGIN_TYPE_WX = "wx";
    
    /**
     * -1 means no current tour; clearCurrentTourId writes -1 to both this field and KEY_CTID.
     */
    private static long currentTourId = -1L;
    private static int dataMode = 0;
    private static int tripMode = TRIP_MODE_NORMAL;

    /****************************************** 网页中需同步的用户属性 *************************************************/
    public static final String USERTOKEN = "userToken35";
    
    /**
     * Static cache of the account_* keys; the getters overwrite each field from the store when
     * they read it.
     */
    private static String userId, userName, userPassword, userType, userNickname;
    
    /****************************************** 更新提醒 ***********************************************/
    public static final String NEWS_RECOMMENDED = "v4_n_recommend";
    /**
     * Keys of the stored news timestamps and of the share-prompt counter that shouldShareApp uses.
     */
    public static final String NEWS_VERIFY = "v4_n_verify";
    public static final String SAHRE_APP = "v4_n_shareapp";

    public static final String PREF_NAME = "account_config";
    
    private static final String KEY_CTID = "currentTI";
    
    /**
     * Opened in multi-process mode from API level HONEYCOMB on, so other processes of the app see
     * its writes. This field is declared above the static block, and static initializers run in
     * textual order, so provider is already set when the migration runs.
     */
    private static PreferenceProvider provider = 
                ProviderFactory.getInstance().
                        getPreferenceProvider(PREF_NAME, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 
                        PreferenceProvider.MODE_MULTI_PROCESS : PreferenceProvider.MODE_PRIVATE);

    private static final String FLAG_ACCOUNT_NEED_SHIFT = "account_shift";
    /**
     * Old values are read and written into provider before the old keys are set to null; reversing
     * these steps would save empty values.
     */
    private static void shiftAccount() {
        Context context = null;
        //webview
        saveToken(context, SharedPreferenceUtil.getStringValue(context, USERTOKEN));
        userId = SharedPreferenceUtil.getStringValue(context, "account_id");
        userName = SharedPreferenceUtil.getStringValue(context, "account_name");
        userPassword = SharedPreferenceUtil.getStringValue(context, "account_pwd");
        userType = SharedPreferenceUtil.getStringValue(context, "account_type");
        userNickname = SharedPreferenceUtil.getStringValue(context, "account_nick");
        saveAccountInfoFromWebView(context, userId, userName, userPassword, userType, userNickname);
        //share && login
        PreferenceProvider  shareProvider = ProviderFactory.getInstance().getPreferenceProvider("cfg_tag", Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 
                PreferenceProvider.MODE_MULTI_PROCESS : PreferenceProvider.MODE_PRIVATE);
        BindingAccountManager.loadBindingPreferenceOld(shareProvider);
        PlatformChannelManager.loadSharingPreferenceOld(shareProvider);
        BindingAccountManager.saveBindingPreferenceOld(provider);
        PlatformChannelManager.saveSharingPreferenceOld(provider);
        //remove
        SharedPreferenceUtil.saveKeyValue(context, "account_id", null);
        SharedPreferenceUtil.saveKeyValue(context, "account_name", null);
        SharedPreferenceUtil.saveKeyValue(context, "account_pwd", null);
        SharedPreferenceUtil.saveKeyValue(context, "account_type", null);
        SharedPreferenceUtil.saveKeyValue(context, "account_nick", null);
        SharedPreferenceUtil.saveKeyValue(context, USERTOKEN, null);
        PlatformChannelManager.clearSharingPreferenceOld(shareProvider);
    }
   
    static {
        // The default of true makes a first run also perform the migration once. The flag is
        // written only after shiftAccount returns, so if it throws, the migration is tried again
        // on the next class load.
        if (provider.getBoolean(FLAG_ACCOUNT_NEED_SHIFT, true)) {
            shiftAccount();
            provider.putBoolean(FLAG_ACCOUNT_NEED_SHIFT, false);
        }
    }
    /**
     * Refreshes the static account fields, then the binding and the sharing state, all from
     * provider.
     */
    public static void init(Context context) {
        loadAccountInfoFromWebView(context);
        loadAccountSnsState(context);
        loadSnsShareState(context);
    }
    
    /**
     * Clears the account fields and token, bindings, sharing flags, current tour id and share
     * counter. The account_type key is left as stored while its field becomes "", so getUserType
     * still returns the stored type.
     */
    public static void reset(Context context) {
        logAccountEvent("reset", "");
        clearAccountInfoFromWeibView(context);
        clearAccountSnsState(context);
        clearSnsShareState(context);
        clearCurrentTourId(context);
        clearAppShareValue();
        //sina
        AccessTokenKeeper.clear(context);
    }
    
    /**
     * 注销事件，清除需要做清除工作的自身配置
     */
    public static void clearWhenLogoutOrTokenInvalid() {
        // A failed unsubscribe is logged and swallowed so that the rest of the cleanup still runs.
        logAccountEvent("clearWhenLogoutOrTokenInvalid", "");
        try {
            NotificationManager.getInstance().unsubscribeUserTopic();
        } catch (Exception e) {
            logAccountEvent("clearWhenLogoutOrTokenInvalid", "unsubscribeUserTopic exception");
            e.printStackTrace();
        }
        Cfg.clearApplicationConfig();
        // -1 resets the stored event and last-shown markers; setGetUserListForFriendWrapper writes
        // a timestamp to lastModeShowTimeFeed.
        provider.putInt("lastEventId", -1);
        provider.putLong("lastModeShowTime", -1);
        provider.putLong("lastModeShowTimeFeed", -1);
        AppConfig.setUploadQ(3);
        TourSyncController.INSTANCE.stopUpload();
        NotificationDao.getInstance().clear();
        NewsDataSource.INSTANCE.clear(ApplicationUtil.getContext());
        AccountAPI.setPushPreference(null);
        clearUserRelatedCache();
        TourSyncController.INSTANCE.clearDatabase();
    }

    /**
     * Overwrites the three offline favourite caches with empty strings.
     */
    private static void clearUserRelatedCache() {
        OfflineOperator.write("myFavTours", "");
        OfflineOperator.write("myFavRecords", "");
        OfflineOperator.write("myFavDests", "");
    }

    private static void logAccountEvent(String method, String msg) {
        Dbg.logLocal(AccountConfig.class, method, msg);
    }
    
    
    /***************************** 网页中保存的用户信息 **********************************************************/
    public static void saveAccountInfoFromWebView(Context context, String userId, String userName, String userPassword, String userType, String userNickname) {
        // Writes each value to both the static field and the store, without checking for null.
        AccountConfig.userId = userId;
        AccountConfig.userName = userName;
        AccountConfig.userPassword = userPassword;
        AccountConfig.userType = userType;
        AccountConfig.userNickname = userNickname;
        provider.putString("account_id", userId);
        provider.putString("account_name", userName);
        provider.putString("account_pwd", userPassword);
        provider.putString("account_type", userType);
        provider.putString("account_nick", userNickname);
    }

    public static void clearAccountInfoFromWeb(Context context) {
        AccountConfig.userId = "";
        AccountConfig.userName = "";
        AccountConfig.userPassword = "";
        AccountConfig.userType = "";
        AccountConfig.userNickname = "";
        provider.putString("account_id", "");
        provider.putString("account_name", "");
        provider.putString("account_pwd", "");
        provider.putString("account_nick", "");
        provider.putString(USERTOKEN, "");
    	
    }
   
    /**
     * Reads the store directly; isLogin depends on this value.
     */
    public static String getUserToken() {
        return provider.getString(USERTOKEN);
    }
    
    public static void saveUserId(Context context, String idStr) {
        userId = idStr;
        provider.putString("account_id", userId);
    }
    
    public static void saveUserNickName(Context context, String nickStr) {
        userNickname = nickStr;
        provider.putString("account_nick", nickStr);
    }

    /**
     * Writes only the store; no static field holds the token.
     */
    public static void saveToken(Context context, String token) {
        provider.putString(USERTOKEN, token);
    }
    
    public static void loadAccountInfoFromWebView(Context context) {
        userId = provider.getString("account_id");
        userName = provider.getString("account_name");
        userPassword = provider.getString("account_pwd");
        userType = provider.getString("account_type");
        userNickname = provider.getString("account_nick");
        
    }
    
    private static void clearAccountInfoFromWeibView(Context context) {
        logAccountEvent("clearAccountInfoFromWeibView", "");
        AccountConfig.clearAccountInfoFromWeb(context);
    }
    

    
/********************************** 第三方绑定 **********************************************************/
    public static void saveAccountSnsState(Context context, LoginAns middle){
        // A binding counts as bound when its sns entry exists and has a non-empty str1. For
        // example, an entry whose str1 is "" saves false. isOK is assigned in both branches before
        // the second save, so the first result can't carry over. A null middle or snsinfo clears
        // all bindings.
        if(middle != null&&middle.snsinfo != null){
                boolean isOK = false;
                if (middle.snsinfo.sns_sina != null && !TextUtils.isEmpty(middle.snsinfo.sns_sina.str1))
                    isOK = true;
                saveAllSina(context, isOK);
                if (middle.snsinfo.sns_tqq != null && !TextUtils.isEmpty(middle.snsinfo.sns_tqq.str1))
                    isOK = true;
                else
                    isOK = false;
                saveAllQQ(context, isOK);
                
        }else{
            clearAccountSnsState(context);
        }
    }
    
    /**
     * Binding, sync and forward are all set to the same value for the account's id; the int
     * overload does the same.
     */
    public static void setBinding(BindingAccountManager.Account account, boolean isBind) {
        BindingAccountManager.setBinding(provider, account, isBind);
        PlatformChannelManager.setSync(provider, account.getId(), isBind);
        PlatformChannelManager.setForward(provider, account.getId(), isBind);
    }
    
    public static void setBinding(int id, boolean isBind) {
        BindingAccountManager.setBinding(provider, id, isBind);
        PlatformChannelManager.setSync(provider, id, isBind);
        PlatformChannelManager.setForward(provider, id, isBind);
    }
    
    public static void setSync(BindingAccountManager.Account account, boolean isBind) {
        PlatformChannelManager.setSync(provider, account.getId(), isBind);
    }
    
    public static void setSync(PlatformChannelManager.SyncChannel sync, boolean isSync) {
        PlatformChannelManager.setSync(provider, sync, isSync);
    }
    
    public static void clearSync() {
        PlatformChannelManager.clearSync(provider);
    }
    
    
    @Deprecated
    public static void saveAllSina(Context context, boolean isBind) {
        BindingAccountManager.saveAccountSnsStateOld(provider, BindingAccountManager.Account.Sina, isBind);
    }
    
    @Deprecated
    public static void saveAllQQ(Context context, boolean isBind) {
        BindingAccountManager.saveAccountSnsStateOld(provider, BindingAccountManager.Account.Tencent, isBind);
    }
    
    @Deprecated
    private static void loadAccountSnsState(Context context) {
        BindingAccountManager.loadBindingPreferenceOld(provider);
    }
    
    @Deprecated
    private static void clearAccountSnsState(Context context) {
        BindingAccountManager.clearBindingPreferenceOld(provider);
    }
    
/********************************** 第三方绑定 end **********************************************************/
    
/********************************** 分享 **********************************************************/
    private static void loadSnsShareState(Context context) {
        PlatformChannelManager.loadSharingPreferenceOld(provider);
    }
    
    public static void clearSnsShareState(Context context) {
        PlatformChannelManager.clearSharingPreferenceOld(provider);
    }
/********************************** 分享 end **********************************************************/

    
    public static String getUserId() {
        // Re-reads account_id on every call, so a value set only through setUserId is replaced by
        // the stored one.
        userId = provider.getString("account_id");
        return userId;
    }
    
    /**
     * Returns -1 when the stored id is missing or not numeric: Long.valueOf throws
     * NumberFormatException for null or "", and the catch turns that into -1. For example, "123"
     * gives 123 and "" gives -1.
     */
    public static long getUserIdForLong() {
  		long userIDLong;
  		try {
  			userId = provider.getString("account_id");
  			userIDLong = Long.valueOf(userId);
		} catch (Exception e) {
			userIDLong = -1;
		}
  		return userIDLong;
  	}
    
    /**
     * Sets only the static field; the next getUserId or hasAccount call overwrites it from the
     * store.
     */
    public static void setUserId(String userId) {
        AccountConfig.userId = userId;
    }

    public static String getUserName() {
        userName = provider.getString("account_name");
        return userName;
    }
    
    public static String getUserPassword() {
        userPassword = provider.getString("account_pwd");
        return userPassword;
    }
    
    /**
     * Turns a missing type into "" so callers can compare it without a null check.
     */
    public static String getUserType() {
        userType = provider.getString("account_type");
        return userType == null?"":userType;
    }
    public static void setUserType(String userType) {
        AccountConfig.userType = userType;
        provider.putString("account_type", userType);
    }
    public static String getUserNickname() {
        userNickname = provider.getString("account_nick");
        return userNickname;
    }
    
    
    /**
     * A token of only whitespace counts as logged out.
     */
    public static boolean isLogin() {
        String token = getUserToken();
        return null != token && token.trim().length() != 0;
    }
    
    /**
     * True when a non-empty account_id is stored, whatever the token.
     */
    public static boolean hasAccount() {
      userId =  provider.getString("account_id");
      return null != userId && !userId.equals("");
    }
    
    public static void setLogin(boolean login) {
        if (login) {
            AccountConfig.isLogin();
        }
    }
    
    /**
     * 设置新的密码
     * @param context
     * @param in
     */
    public static void change117goPsw(Context context,String in){
    	// Acts only when the cached type, name and password are all non-null and the type is
    	// "norm". It then saves the new password together with the other cached fields, so those
    	// must have been loaded, for example by init.
    	if(AccountConfig.userType != null && AccountConfig.userName != null && AccountConfig.userPassword != null){
	    	if(AccountConfig.userType.equals("norm")){
	    	  	AccountConfig.userPassword = in;
	    	    saveAccountInfoFromWebView(context, userId, userName, userPassword, userType, userNickname);
	        }
    	}
    }

    /**
     * Keeps the field and KEY_CTID in step.
     */
    public static void setCurrentTourId(long id) {
        currentTourId = id;
        provider.putLong(KEY_CTID, currentTourId);
    }
    
    public static void clearCurrentTourId(Context context) {
        logAccountEvent("clearCurrentTourId", "");
        setCurrentTourId(-1);
    }
    
    /**
     * 最后通知过的推荐号评论时间
     */
    public static void saveRecommendedNews(long value) {
        provider.putLong(NEWS_RECOMMENDED, value);
    }

    public static void saveVerifyEmail(long value) {
        provider.putLong(NEWS_VERIFY, value);
    }
    
    private final static int SHAREVALUE_MAX = 10;
    private static void saveAppShareValue(int value){
        provider.putInt(SAHRE_APP, value);
    }

    /**
     * 计数调用次数，达到 SHAREVALUE_MAX 后返回一次 true，之后置 -1 不再提醒
     */
    public static boolean shouldShareApp(Activity activity) {
        // The counter goes from 0 up to SHAREVALUE_MAX one call at a time and returns false each
        // time. The call that finds 10 returns true and stores -1, so the eleventh call is the one
        // that prompts. After that it returns false until clearAppShareValue resets the counter to
        // 0.
        boolean flag = false;
        int valueShareApp = provider.getInt(SAHRE_APP, 0);

        if(valueShareApp == -1)
            return flag;
        if(valueShareApp < SHAREVALUE_MAX){
            valueShareApp ++;
            saveAppShareValue(valueShareApp);
        }else{
            flag = true;
            saveAppShareValue(-1);
        }
        return flag;
    }
    
    public static void clearAppShareValue(){
        provider.putInt(SAHRE_APP, 0);
    }
    
    public static boolean isBind(BindingAccountManager.Account account) {
        return BindingAccountManager.isBinding(provider, account);
    }
    
    public static boolean isSync(PlatformChannelManager.SyncChannel channel) {
        return PlatformChannelManager.isSync(provider, channel);
    }

    public static boolean isForward(PlatformChannelManager.ForwardChannel channel) {
        return PlatformChannelManager.isForward(provider, channel);
    }

    /**
     * Stores whether posts are forwarded to the channel.
     */
    public static void saveSnsShareState(Context context, PlatformChannelManager.ForwardChannel channel, boolean isForward) {
        PlatformChannelManager.setForward(provider, channel, isForward);
    }
    
    /**
     * Writes 0 to the store on every call, overwriting any mode that setDataMode saved.
     */
    public static int getDataMode() {
        // always standard mode
        dataMode = 0;
        setDataMode(dataMode);
        return dataMode;
    }
    
    public static void setDataMode(int mode) {
        provider.putInt(KEY_MODE_TYPE, mode);
        dataMode = mode;
    }
    
    public static int getTripMode() {
        tripMode = (provider.getInt(KEY_TRIP_MODE, 0));
        return tripMode;
    }
    
    /**
     * Writes the store before the field, so the next getTripMode returns this mode.
     */
    public static void setTripMode(int mode) {
        provider.putInt(KEY_TRIP_MODE, mode);
        tripMode = mode;
    }
    
    
	public static void setGetUserListForFriendWrapper() {
		provider.putLong("lastModeShowTimeFeed", System.currentTimeMillis());
	}

    public static void setHasChangeModeDialogShown(boolean flag) {
        provider.putBoolean("hasChangeModeDialogShown", flag);
    }
    
    public static boolean isAllowTourSticker() {
        // always allowed
        return true;
    }

    /**
     * Reads the owner JSON from the KEY_OWNER store; a null result is logged as "null" and
     * returned as is.
     */
    public static SimpleUser createAOwner() {
        String jsonString = SharedPreferenceUtil.getJsonStringFromLocal(DallarelApplication.getInstance(), KEY_OWNER);
        SimpleUser owner = SvnApi.fromGson(jsonString, SimpleUser.class);
        logAccountEvent("createAOwner", owner == null ? "null" : owner.logInfo());
        return owner;
    }
    
    public static void saveCurrentOwner(SimpleUser owner) {
        logAccountEvent("saveCurrentOwner", owner == null ? "null" : owner.logInfo());
        // A null owner is logged but leaves the stored JSON unchanged; use clearCurrentOwner to
        // remove it.
        if (owner != null) {
            String jsonString = SvnApi.toGson(owner);
            SharedPreferenceUtil.saveJsonStringToLocal(DallarelApplication.getInstance(), jsonString, KEY_OWNER);
        }
    }
    
    public static void clearCurrentOwner() {
        logAccountEvent("clearCurrentOwner", "");
        // Clears by saving an empty string under KEY_OWNER rather than deleting the key.
        String jsonString = "";
        SharedPreferenceUtil.saveJsonStringToLocal(DallarelApplication.getInstance(), jsonString, KEY_OWNER);
    }
 
}
