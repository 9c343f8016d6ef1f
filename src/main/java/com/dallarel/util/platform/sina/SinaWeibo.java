/*
 * Handles Weibo OAuth login, token storage and profile lookup for account binding. login() starts
 * SSO authorization; the host activity must pass its activity result to authorizeCallBack(), which
 * leads to CustomWeiboAuthListener. On success that listener stores the token through
 * AccessTokenKeeper and calls getUid(). When the operation type is get_user_info, getUid() then
 * calls getUserInfo(), which queries the user and passes an ExternalAccountUserInfo to the
 * activity if it is a PlatformActivityMvp. Failures and cancellations are reported through
 * onRequestFailed().
 */
package com.dallarel.util.platform.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dallarel.app.module.PlatformActivityMvp;
import com.google.gson.internal.bind.DateTypeAdapter;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.platform.AbstractPlatform;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.ExternalAccountUserInfo;
import com.dallarel.util.platform.sina.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tornerex.lib.util.GsonUtil;

import java.util.Date;

public class SinaWeibo extends AbstractPlatform {

    protected static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String REDIRECT_URL = "http://www.redirect.example";

    /**
     * Loaded from storage in the constructor and replaced when authorization completes.
     */
    private Oauth2AccessToken accessToken;
    public AuthInfo authInfo;
    private SsoHandler ssoHandler;
    /**
     * Zero means no user, which makes isAccessTokenValid() return false.
     */
    private long uid;
    private Activity context;

    public SinaWeibo(Activity context) {
        super(context, BindingAccountManager.Account.Sina);
        this.context = context;
        this.ssoHandler = null;
        this.accessToken = AccessTokenKeeper.readAccessToken(context);
        this.authInfo = new AuthInfo(context, CONSUMER_KEY, REDIRECT_URL, null);
        uid = AccessTokenKeeper.readUid(context);
    }


    @Override
    public void login() {
        // ssoHandler stays set until a listener callback clears it, which keeps
        // authorizeCallBack() forwarding results while authorization is in progress.
        ssoHandler = new SsoHandler(context, authInfo);
        ssoHandler.authorize(getWeiboAuthListener());
    }

    private class SinaUserId {
        public long uid;
    }

    public void getUid() {
        // The uid comes from the token as a string, so a missing or non-numeric value throws
        // NumberFormatException.
        uid = Long.parseLong( accessToken.getUid() );
        if( operationType == BindingAccountManager.BindingAccountOperationType.get_user_info ){
        	getUserInfo();
        }
    }

    
    @Override
    public void getUserInfo(){

        RequestListener requestListener = new RequestListener() {
            @Override
            public void onComplete(String response) {
            	Class<Date> dateType = Date.class; 
                DateTypeAdapter dateGsonAdaper = new DateTypeAdapter();
                // A Date adapter is registered with GsonUtil before parsing the response.
                GsonUtil.registerTypeAdapter(dateType,
                        dateGsonAdaper);
                // Gson fills SinaUserInfo by field name, so its fields must match the response's
                // JSON keys.
                SinaUserInfo userInfo = GsonUtil.fromGson(response, 
                        SinaUserInfo.class );
                if( context instanceof PlatformActivityMvp ){
					ExternalAccountUserInfo extInfo= new ExternalAccountUserInfo.Builder()
							.nick(userInfo.screen_name) 
							.id( String.valueOf( uid ) )
							.avatarUrl(userInfo.profile_image_url)
							.avatarUrlLarge(userInfo.avatar_large)
							.type(BindingAccountManager.Account.Sina)
							.expireTime(accessToken.getExpiresTime())
							.accessToken(getToken()).build();
					((PlatformActivityMvp) context).setExternalAccountUserInfo(extInfo);
                }

            }

            @Override
            public void onWeiboException(WeiboException e) {
            	e.printStackTrace();
                onRequestFailed( ErrorType.get_user_info_failed );
            }};
            
        UsersAPI usersAPI = new UsersAPI( context, 
	CONSUMER_KEY, accessToken);
        // The request uses the uid held in this object, which comes either from storage or from
        // the latest token.
        usersAPI.show( uid, requestListener);
    }
    
    /**
     * Returns false when no authorization is pending, that is, before login() or after a listener
     * callback has cleared ssoHandler.
     */
    public boolean authorizeCallBack( int requestCode, int resultCode, Intent data ){
        if (ssoHandler == null) {
            return false;
        }
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        return true;
    }

    @Deprecated
    protected boolean hasSSO(){
        boolean hasSSO_OLD = false;
        try{
            // Returns true exactly when this class can be loaded; any exception leaves the result
            // false.
            Class clazz = Class.forName("com.weibo.sdk.android.api.WeiboAPI");
            hasSSO_OLD = (clazz!=null)?true:false;

        }catch(Exception ex){

        }
        return hasSSO_OLD;
    }

    private class SinaUserInfo{
        public String screen_name;
        public String profile_image_url;
        public String avatar_large;
    }

    @Override
    public boolean isAccessTokenValid() {
        // All three must hold; after clearToken() both the session check and the uid check fail.
        return accessToken!=null && 
        		accessToken.isSessionValid()
        		&& uid != 0;
    }

    @Override
    public void clearToken() {
        accessToken.setToken("");
        accessToken.setExpiresIn("0");
        accessToken.setExpiresTime(0);
        uid = 0;
        try {
            // CookieSyncManager is created before CookieManager is used, and all WebView cookies
            // are removed; any exception is ignored.
            CookieSyncManager.createInstance( context );
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.setAcceptCookie(true);
        } catch (Exception e) {
        }
    }

    @Override
    public String getToken() {
        return accessToken==null?"":accessToken.getToken();
    }

    private WeiboAuthListener weiboAuthListener;
    
    /**
     * Creates a single listener on first use and returns it on every later call, including calls
     * from ChannelWeibo's share requests.
     */
    public WeiboAuthListener getWeiboAuthListener() {
        if( weiboAuthListener == null ){
            weiboAuthListener = new CustomWeiboAuthListener();
        }
        return weiboAuthListener;
    }
    
    private class CustomWeiboAuthListener implements WeiboAuthListener {


        @Override
        public void onComplete(Bundle values) {
            Dbg.log(Dbg.SCOPE.TEST, "SplashActivity sina onComplete");
        	if( context instanceof PlatformActivityMvp ){
        		((PlatformActivityMvp)context).setHackSinaNoSsoFalse();
        	}
            // The token is parsed from the bundle returned by authorization and is persisted only
            // if its session is valid.
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            ssoHandler = null;
            if (accessToken.isSessionValid()) {
                AccessTokenKeeper.keepAccessToken(context, accessToken);
                getUid();
            } else {
                onRequestFailed( ErrorType.get_user_info_failed );
            }
        }

        /**
         * Called when the user cancels the authorization.
         */
        @Override
        public void onCancel() {
            Dbg.log(Dbg.SCOPE.TEST, "SplashActivity sina onCancel");
            onRequestFailed( ErrorType.cancel_auth );
            // ssoHandler is cleared on every outcome so that later activity results are not
            // forwarded to a finished authorization.
            ssoHandler = null;
        }


        @Override
        public void onWeiboException(WeiboException e ) {
            Dbg.log(Dbg.SCOPE.TEST, "SplashActivity sina onWeiboException");
            e.printStackTrace();
            onRequestFailed( ErrorType.get_user_info_failed );
            ssoHandler = null;
        }
    }
}
