/*
 * Binds the user's account to Sina or Tencent, either through Sina single sign-on or by loading a
 * binding page in a WebView and reacting to the URL each page finishes on. onCreate maps the
 * "type" extra to an account. For Sina with SSO available, it starts SsoHandler authorization and
 * returns, leaving initViews to AuthDialogListener.onComplete after convertRequestUrl has built
 * the callback URL. Otherwise token info is appended to the bind address and initViews loads it at
 * once. onPageFinished dispatches on callback markers, and onActivityResult relays results to the
 * shared static SsoSina.ssoHandler while SSO is pending.
 */
package com.dallarel.app.module.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallarel.activity.R;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.ApiConfig;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.StringUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.URLUtil;
import com.dallarel.util.api.APIUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.sina.AccessTokenKeeper;
import com.dallarel.util.sso.SsoSina;
import com.dallarel.widget.CommonButton;
import com.dallarel.widget.ErrorPageLayout;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class BindSnsWebview extends AndroidDallarelActivity {
    
    /**
     * Every view field is filled only by initViews, so in the SSO path they stay null until
     * authorization succeeds; reloadThePage and onDestroy guard webView against null.
     */
    private CommonButton btnCancel;
    private TextView tvTitle;
    private TextView tvLoading;
    private WebView webView;
    private LinearLayout rootView;
    private ErrorPageLayout errorpageLayout;
    private LinearLayout layoutLoading;
    
    /**
     * Set once in onCreate; processUrl records the binding against this account when the success
     * callback arrives.
     */
    private BindingAccountManager.Account account;
    /**
     * Holds the page initViews loads: either the account's bind address with token info appended,
     * or, in the SSO path, the callback URL built by convertRequestUrl.
     */
    private String url;
    /**
     * Counts onPageStarted calls since onCreate. Only the first call shows the loading overlay, so
     * redirects don't show it again, and since reloadThePage never resets the count, a reload
     * shows no overlay.
     */
    private int flagCnt;
    
    /**
     * True only once SSO authorization has been started; onActivityResult forwards results to the
     * handler only while this is set.
     */
    private boolean isSso = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_webview);
        flagCnt = 0;
        
        // A missing extra gives -1; any account other than Sina or Tencent goes to cancel().
        int type = getIntent().getIntExtra("type", -1);
        account = BindingAccountManager.getAccount(type);
        if (account == BindingAccountManager.Account.Sina) {
            url = ApiConfig.bindSinaAddr;
            if (SsoSina.hasSSO()) {
                // The handler is kept in the static SsoSina field so both AuthDialogListener and
                // onActivityResult can reach it, and the early return below defers initViews until
                // authorization completes.
                SsoSina.ssoHandler = new SsoHandler(this, SsoSina.createAuthInfo(this));
                SsoSina.ssoHandler.authorize(new AuthDialogListener());
                isSso = true;
                return;
            }
        } else if (account == BindingAccountManager.Account.Tencent){
        	
            url = ApiConfig.bindQQAddr;
        } else {
            cancel();
        }
        
        // Only the Tencent path and the non-SSO Sina path get here; the SSO URL carries its own
        // user token from convertRequestUrl instead.
        url = APIUtil.addTokenVCVDInfo(url);
        initViews();
    }
    
    private void initViews() {
        rootView = (LinearLayout) findViewById(R.id.sns_webview_root);
        btnCancel = (CommonButton) findViewById(R.id.sns_webview_back);
        tvTitle = (TextView) findViewById(R.id.sns_webview_title);
        tvLoading = (TextView) findViewById(R.id.sns_webview_p_text);
        errorpageLayout = (ErrorPageLayout) findViewById(R.id.sns_webview_errorpage);
        errorpageLayout.setVisibility(View.GONE);
        
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        tvTitle.setText(StringUtil.getStringRes(R.string.webview_bind_title));
        
        layoutLoading = (LinearLayout) findViewById(R.id.sns_webview_ll);
        layoutLoading.setVisibility(View.GONE);
        errorpageLayout.setCallback(new ErrorPageLayout.ErrorPageCallback() {
			@Override
			public void iconClick() {
				reloadThePage();
			}
		});
        
        // Cookies are cleared and then acceptance is switched on before the WebView is set up, so
        // the bind page starts without leftover cookies but can still keep the ones it sets.
        tryToClearCookie();
        tryToDisableCookie();
        webView = (WebView) findViewById(R.id.sns_webview_placeholder);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        
        WebSettings webSettings = webView.getSettings();
        // Scripts are on and may open windows by themselves; overview mode and wide viewport fit
        // the page to the screen, and password saving is off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(false);
        
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                layoutLoading.setVisibility(View.GONE);
                // Markers are tested as substrings in a fixed order (OK, cancel, failed), so a URL
                // containing more than one is handled by the first match; any other URL is only
                // logged.
                if(url.contains(ApiConfig.bindCallbackOK))
                {
                    processUrl(url);
                }
                else if(url.contains(ApiConfig.bindCallbackCancel))
                {
                    bindCancled();
                }
                else if(url.contains(ApiConfig.bindCallbackFailed))
                {
                    bindFailed();
                }else
                {
                    Dbg.log(Dbg.SCOPE.TEST, "bindSns finished url = " + url);

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView and reported as handled, so
                // redirects stay in the app and their final URLs reach onPageFinished.
                view.loadUrl(url);
                return true;
            }
            
            @Override
            public void onLoadResource (WebView view, String url)
            {
                super.onLoadResource(view, url);
            }
            
            @Override
            public void onPageStarted (WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);   
                if(flagCnt == 0)
                {
                    layoutLoading.setVisibility(View.VISIBLE);
                    tvLoading.setText(StringUtil.getStringRes(R.string.webview_bind_loading));

                }
                flagCnt++;
                Dbg.log(Dbg.SCOPE.TEST, "bindSns start url = " + url);

            }
            
            @Override
            public void onReceivedError(WebView view,int errorCode,String description,String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                
                // -6 连接失败, -8 超时, ERROR_HOST_LOOKUP 域名查找错误: 显示错误页
                if(errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT || errorCode == ERROR_HOST_LOOKUP) {
                	// The error page's icon calls reloadThePage, which hides the page again; the
                	// long toast asks the user to check the network.
                	errorpageLayout.setVisibility(View.VISIBLE);
                	
                	ToastUtil.toastErrLongTime(0,
                        "请求失败，请检查网络状况!");
                }
            }
        });
        webView.loadUrl(url);
    }
    
    /**
     * Does nothing before initViews has created the WebView; otherwise it hides the error page and
     * reloads the current page.
     */
    private void reloadThePage() {
    	if (webView != null) {
    		errorpageLayout.setVisibility(View.GONE);
    		webView.reload();
    	}
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if(webView != null)
            webView.destroy();
    }
    
    /**
     * Returns the launching intent itself as result data with RESULT_CANCELED; used for unknown
     * accounts, the back button, the cancel callback and each failed SSO outcome.
     */
    private void cancel()
    {
        Intent i = getIntent();
        setResult(Activity.RESULT_CANCELED, i);
        finish();
    }
    
    /**
     * Finishes with RESULT_OK and no result data; reached only from processUrl.
     */
    private void ok()
    {
        setResult(Activity.RESULT_OK);
        finish();
    }
    
    /**
     * CookieSyncManager is created before CookieManager is used, and any exception is swallowed so
     * cookie trouble does not stop the page from loading.
     */
    private void tryToClearCookie()
    {
        try
        {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();

        }
        catch(Exception e)
        {
            
        }

    }
    
    private void tryToDisableCookie()
    {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * Reads the msg query parameter for the toast (for example, a URL ending in ?msg=done shows
     * done), then marks the account bound in AccountConfig before finishing with RESULT_OK.
     */
    private void processUrl(String url)
    {
        String msg = Uri.parse(url).getQueryParameter("msg");

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        AccountConfig.setBinding(account, true);
        ok();
    }
    
    private void bindCancled()
    {
        cancel();
    }
    
    private void bindFailed()
    {
    }
    
    /**
     * Each outcome clears SsoSina.ssoHandler so onActivityResult stops forwarding; only a
     * session-valid token goes on to the WebView, and every other outcome finishes canceled.
     */
    class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            SsoSina.accessToken = Oauth2AccessToken.parseAccessToken(values);
            SsoSina.ssoHandler = null;
            if (SsoSina.accessToken.isSessionValid()) {
                // The valid token is saved through AccessTokenKeeper before its token string and
                // expiry time are passed to convertRequestUrl.
                AccessTokenKeeper.keepAccessToken(BindSnsWebview.this, SsoSina.accessToken);
                ToastUtil.toastMsg("认证成功");
                // 获得绑定请求url
                convertRequestUrl(SsoSina.accessToken.getToken(), SsoSina.accessToken.getExpiresTime());
                // 加载webview
                initViews();
            } else {
                ToastUtil.toastMsg("认证失败");
                cancel();
            }
        }

        @Override
        public void onCancel() {
            ToastUtil.toastMsg("取消认证");
            SsoSina.ssoHandler = null;
            cancel();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtil.toastMsg("认证失败");
            SsoSina.ssoHandler = null;
            cancel();
        }
    }
    
    /**
     * Replaces url with the SSO callback on the current base address; the expiry time passes
     * through SsoSina.getExpireDate and urlEncodeForSSO, and the user token from AccountConfig is
     * appended last.
     */
    private void convertRequestUrl(String accessToken, long expiresIn) {
        url = ApiConfig.getCurrentConfig().getBaseAddr() + "web3/bindsinacb_sso.php?accessToken="+ 
                accessToken + "&expires_in=" + URLUtil.urlEncodeForSSO(SsoSina.getExpireDate(expiresIn))
                + "&token=" + AccountConfig.getUserToken();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
        if (isSso && SsoSina.ssoHandler != null) {
            // Forwards only while SSO was started here and the listener has not yet cleared the
            // handler; super is called in every case.
            SsoSina.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Hands the root layout id to AndroidDallarelActivity.
     */
    @Override
    protected int getRootIdForClean() {
        return R.id.sns_webview_root;
    }

}
