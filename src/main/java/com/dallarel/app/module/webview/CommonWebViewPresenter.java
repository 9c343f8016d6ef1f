/*
 * Drives a screen that shows one web page in a WebView and connects that page to the app. The URL
 * comes from the launch bundle. Referral data is added to it in the constructor, and token data is
 * added when it is loaded. The WebView client catches custom-scheme navigations for closing,
 * login, title, share, in-app pages and mail. A JavaScript bridge lets the page send a config that
 * drives the share button, the like button, the share content and back handling. State is shared
 * across calls: mCustomConfig is set by the bridge and cleared at each page start, loginRetUrl is
 * set by the login scheme and read in onActivityResult, and isFav changes only when a like request
 * succeeds.
 */
package com.dallarel.app.module.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.FavArticleModel;
import com.dallarel.app.service.SvnApi;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.PGC;
import com.dallarel.util.SchemeUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UpdateApp;
import com.dallarel.util.api.APIUtil;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.net.NetUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CommonWebViewPresenter extends MvpBasePresenter<CommonWebViewActivity> implements IDataReceiver {

	public static final String TAG = CommonWebViewPresenter.class.getSimpleName();
	
	public static final String PARAM_TITLE = "title";
	public static final String PARAM_URL = "url";
	
	/**
	 * These prefixes are matched with startsWith, so query parameters such as retUrl or title can
	 * follow them.
	 */
	private static final String SCHEME_CLOSE = "zlsinapp://call/closeWebview";
	private static final String SCHEME_LOGIN = "zlsinapp://call/login";
	private static final String SCHEME_REGISTER = "zlsinapp://call/register";
	private static final String SCHEME_SET_TITLE = "zlsinapp://call/setTitle";
	private static final String SCHEME_SHARE = "zlsinapp://call/share";
	
	private String url;
	private String title;
	/**
	 * Page to open after a successful login. Null means the current page is reloaded instead.
	 */
	private String loginRetUrl;
	
	/**
	 * Set by the page through initPage and reset to null on every page start. While it is null,
	 * share, like and script-driven back do nothing.
	 */
	private CustomConfig mCustomConfig = null;
	
	private boolean shouldShowFav = false;
	private boolean isFav = false;
	
	private RequestHandler requestHandler;
	
	/**
	 * Makes the liked state come from the page config only once. Later changes come only from
	 * onHandleData.
	 */
	private boolean isFirst = true;
	
	/**
	 * url stays null if the bundle is missing or has no url. Referral data is appended only to a
	 * non-empty url.
	 */
	public CommonWebViewPresenter(Bundle data) {
		if (data != null) {
			url = data.getString(PARAM_URL);
			Log.d(TAG, url);
			if (!TextUtils.isEmpty(url)) {
				url = ClickReferData.appendReferToUrl(url, ClickReferData.createInstance(data));
			}
		}
	}
	
	public static Intent buildIntent(Context packageContext, String url) {
		return buildIntent(packageContext, url, null);
	}
	
	/**
	 * title may be null, and onViewCreated then shows an empty title until the page supplies one.
	 */
	public static Intent buildIntent(Context packageContext, String url, String title) {
		Intent intent = new Intent(packageContext, CommonWebViewActivity.class);
		intent.putExtra(PARAM_URL, url);
		intent.putExtra(PARAM_TITLE, title);
		return intent;
	}
	
	//--------------------------------------------------------------------------------------
	//
	// Life Cycle
	//
	//--------------------------------------------------------------------------------------
	@Override
	public void attachView(CommonWebViewActivity view) {
		super.attachView(view);
		
		// A local file URL needs no network, so only remote pages close the screen when the device
		// is offline.
		if (!NetUtil.isConnect(DallarelApplication.getInstance()) && !url.contains("file://")) {
			ToastUtil.toastError(
					DallarelApplication.getInstance(),
					0,
					DallarelApplication.getInstance().getString(R.string.title_network_error));
			getView().cancel();
		}
	}
	
	public void onViewCreated(Bundle data, Bundle savedInstanceState) {
		title = data.getString(PARAM_TITLE);
        getView().showTitle(StringUtil.isEmpty(title) ? "" : title);

        // The title from the intent is only a placeholder. onPageFinished or the setTitle scheme
        // can replace it.
        getView().load(APIUtil.addTokenVCVDInfo(url));
	}
	
	private Map<String, String> buildExtraHeaders() {
		Map<String, String> extraHeaders = new HashMap<String, String>();
    	
    	String token = AccountConfig.getUserToken();
    	if (token == null) {
    		token = "";
    	}
    	
		String v = UpdateApp.getAPIVersionName(DallarelApplication.getInstance());
		String vc = UpdateApp.getChannelName();
		String vd = DeviceConfig.getDeviceUniqueId();
		String vts = DeviceConfig.getVTS();
		String ua = String.format("v=%s&vc=%s&vd=%s&vts=%s", v, vc, vd, vts);
		
		extraHeaders.put("X-ROAD-AUTH", token);
		extraHeaders.put("X-ROAD-UA", ua);
		return extraHeaders;
	}
	
	public void onWebViewCreated(WebView webView) {
		try {
			// A failure to clear the cache is only printed and does not stop the WebView setup.
			webView.clearCache(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSavePassword(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        // With no-cache mode and the app cache off, every load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);	
        
        // 设置下载的监听
        webView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				getView().startDownload(url);
			}
		});
        
        webView.setWebChromeClient(new WebChromeClient() {
        	
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		// Progress arrives from the WebView and may come after the view is detached, so it
        		// is null-checked. Values 0–99 update the loading bar, and 100 switches to the
        		// content.
        		if (getView() != null) {
        			if (newProgress == 100) {
        				getView().showContent();
        			} else{
        				getView().showLoading(newProgress);
        			}
        		}
        	}
		});
        
        /**
         * 自己处理scheme
         */
        webView.setWebViewClient(new WebViewClient() {
	        
	        @Override
	        public void onPageFinished(final WebView view, final String url) {
	            super.onPageFinished(view, url);
	            
	            Logger.log(Logger.SCOPE.NETWORK, TAG, "WebView onPageFinished: " + url);
	            
	            // The title is replaced only when the page has one, so the intent or scheme title
	            // is kept otherwise.
	            if (!StringUtil.isEmpty(view.getTitle())) {
	            	getView().showTitle(view.getTitle());
	            }
	        }
	        
	        // The checks run in order and the first match wins. Returning true means the app
	        // handled the URL and the WebView stays on the current page. Returning false lets the
	        // WebView load the URL itself.
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	Logger.log(Logger.SCOPE.NETWORK, TAG, "WebView shouldOverrideUrlLoading: " + url);
	        	
	        	if (url.startsWith(SCHEME_CLOSE)) {
	        		getView().cancel();
	        		return true;
	        	} else if (url.startsWith(SCHEME_LOGIN) || url.startsWith(SCHEME_REGISTER)) {
					Uri uri = Uri.parse(url);
					loginRetUrl = uri.getQueryParameter("retUrl");
					String openedUrl = CommonWebViewPresenter.this.url;
					if (loginRetUrl != null && (openedUrl == null
							|| !String.valueOf(Uri.parse(loginRetUrl).getHost()).equals(Uri.parse(openedUrl).getHost()))) {
						loginRetUrl = null;
					}
					// A user who is already logged in gets a notice and no login screen, but
					// loginRetUrl stays stored.
					if (AccountConfig.isLogin()) {
						getView().showAlreadyLogined();
					} else {
						getView().startLogin();
					}
	        		return true;
				} else if (url.startsWith(SCHEME_SET_TITLE)) {
					Uri uri = Uri.parse(url);
					String title = uri.getQueryParameter("title");
					getView().showTitle(title);
					return true;
				} else if (url.startsWith(SCHEME_SHARE)) {
					Uri uri = Uri.parse(url);
					String txt = uri.getQueryParameter("txt");
		        	String title = uri.getQueryParameter("title");
		        	String toUrl = uri.getQueryParameter("url");
		        	String imageUrl = uri.getQueryParameter("pic");
		        	String type = uri.getQueryParameter("type");
		        	share(txt, title, toUrl, imageUrl, type);
		        	return true;
				} else if (SchemeUtil.isValidScheme(url)) {
					if (url.contains("switchPage")) {
						String sSwitch = Uri.parse(url).getQueryParameter("switchPage");
						if (sSwitch != null) {
							int iSwitch;
							try {
								iSwitch = Integer.parseInt(sSwitch);
							} catch (NumberFormatException e) {
								iSwitch = 0;
							}
							switch (iSwitch) {
							case -1:
								// do nothing.
								return false;
							case 1:
								getView().switchPageTo(url);
								return true;
							default:
								break;
							}
						}
					}
					getView().switchPageTo(url);
					return true;
				} else if (url.startsWith("mailto:")) {
					getView().mailTo(url);
		        	return true;
		        } else {
		        	// Unknown scheme
		        	return false;
		        }
	        }

	        @Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        	super.onPageStarted(view, url, favicon);
	        	
	        	Logger.log(Logger.SCOPE.NETWORK, TAG, "WebView onPageStarted: " + url);
	        	// Clears the previous page's share, like and back settings. The new page must call
	        	// initPage again to get them back.
	        	mCustomConfig = null;
	        }
	        
	        @Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				// Only timeout, connection and host lookup errors show the error view. Other error
				// codes leave the page as it is.
				switch (errorCode) {
				case ERROR_TIMEOUT: // 连接超时
				case ERROR_CONNECT: // 网络链接异常
				case ERROR_HOST_LOOKUP: // 域名解析失败
					getView().showError();
					break;
				}
			}
	    });
        
        // Page scripts call JavaScriptInterface methods under NAMESPACE.
        webView.addJavascriptInterface(new JavaScriptInterface(), JavaScriptInterface.NAMESPACE);
	}

	//--------------------------------------------------------------------------------------
	//
	// Action
	//
	//--------------------------------------------------------------------------------------
	
	private void share(String txt, String title, String toUrl, String imageUrl, String type) {
		// Sharing is counted only for article pages. shouldShowFav is updated in
		// onPrepareOptionsMenu.
		if (shouldShowFav) {
			getView().statisticsSocialSharing();
		}
		PGC pgc = new PGC();
		pgc.title = title;
		pgc.subtitle = txt;
		pgc.link = toUrl;
		pgc.picdomain = imageUrl;
		// The id is taken from the page's article config, or "0" when there is none.
		pgc.id = mCustomConfig == null || mCustomConfig.pgc == null ? "0" : mCustomConfig.pgc.id; // 没有id，就传一个0
		getView().startShare(pgc);
	}
	
	public void onBackPressed() {
		// When the page gave a gobackFunc, back runs it as a javascript: URL so the page decides.
		// Otherwise back gets null.
		if (mCustomConfig != null && !TextUtils.isEmpty(mCustomConfig.gobackFunc)) {
			getView().back("javascript:" + mCustomConfig.gobackFunc);
		} else {
			getView().back(null);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1001:
			if (resultCode == Activity.RESULT_OK) {
				// 登录成功后的跳转地址
				if (loginRetUrl == null) {
					loginRetUrl = getView().getUrlForReload();
				}
				
				if (loginRetUrl.contains("file://")
						|| !String.valueOf(Uri.parse(loginRetUrl).getHost()).equals(Uri.parse(url).getHost())) {
					getView().load(loginRetUrl);
				} else {
					getView().load(APIUtil.addTokenVCVDInfo(loginRetUrl));
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both button handlers always return false. Sharing happens only when the page config has
	 * share params.
	 */
	public boolean onBtnShareClick() {
		if (mCustomConfig != null) {
			if (mCustomConfig.sns != null) {
				share(mCustomConfig.sns.shareTxt, mCustomConfig.sns.shareTitle, mCustomConfig.sns.shareUrl, mCustomConfig.sns.sharePic, "");
			}
		}
		
		return false;
	}

	public boolean onBtnLikeClick() {
		// A user who is not logged in is sent to login, and the like state is not changed.
		if (!AccountConfig.isLogin()) {
			getView().startLogin();
		} else {
			likeArticle();
		}
		return false;
	}
	
	private void likeArticle() {
		if (mCustomConfig == null) {
			return;
		}
		// A single RequestHandler is created on first use and reused. Its responses arrive in
		// onHandleData.
		if (requestHandler == null) {
			requestHandler = new RequestHandler(this);
		}
		FavArticleModel model = new FavArticleModel(requestHandler);
		// Asks for the opposite of the current isFav. The local state flips only when the response
		// succeeds. Without a page config, nothing is sent.
		model.fav(mCustomConfig.getArticleId(), !isFav);
	}
	
	//--------------------------------------------------------------------------------------
	//
	// IDataReceiver
	//
	//--------------------------------------------------------------------------------------
	
	@Override
	public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
	}

	@Override
	public void onHandleData(AbstractProxyId id) {
		if (getView() == null) {
			return;
		}

		// A successful like request toggles isFav. The toast icon and menu then show the new
		// state.
		if (id.getCmd() == ReqCommand.REQ_FAV_ARTICLE) {
			isFav = !isFav;
			ToastUtil.toastIcon(R.drawable.icon_like_red_140, isFav);
			getView().updateMenu();
		}
	}
	
	@Override
	public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
	}

	/**
	 * Filled by Gson from the JSON that the page passes to initPage. Its accessors return false or
	 * "" when parts are missing.
	 */
	private class CustomConfig {
		public WebViewControl control;
		public SNSConfig sns;
		public ArticleConfig pgc;
		public String gobackFunc;
		
		public boolean shareable() {
			return sns != null && sns.shareable();
		}
		
		public boolean isArticle() {
			return pgc != null;
		}
		
		public boolean isLiked() {
			return pgc != null && pgc.isLiked();
		}
		
		public String getArticleId() {
			return pgc != null ? pgc.getArticleId() : "";
		}
	}
	
	private class WebViewControl {
		public int close;
		public int refresh;
		public int browser;
	}
	
	private class SNSConfig {
		public int enableMore = 1;
		public String shareTxt;
		public String shareTitle;
		public String shareUrl;
		public String sharePic;
		
		private int sina;
		private int weChat;
		private int weMoments;
		private int sms;

		/**
		 * Returns true only when one of sina, weChat or weMoments equals 1. The sms flag alone
		 * does not enable sharing.
		 */
		public boolean shareable() {
			boolean result = false;
			
			if (sina == 1 || weChat == 1 || weMoments == 1) {
				result = true;
			}
			
			return result;
		}
		
		public int getShareFilter() {
			int result = 0;
			if (sina == 1) {
				result |= 0x1;
			}
			
			if (weChat == 1) {
				result |= 0x10;
			}
			
			if (weMoments == 1) {
				result |= 0x100;
			}
			
			if (sms == 1) {
				result |= 0x1000;
			}
			
			return result;
		}
	}
	
	private class ArticleConfig {
		public long nId;

		/**
		 * 是否已赞过
		 */
		private int isFav;

		/**
		 * 要操作的帖子ID
		 */
		private String id;
		
		public String getArticleId() {
			return id;
		}
		
		/**
		 * Only the value 1 means liked. Any other value, including a missing field (0), means not
		 * liked.
		 */
		public boolean isLiked() {
			return isFav == 1;
		}
	}
	
	//--------------------------------------------------------------------------------------
	//
	// JavaScript
	//
	//--------------------------------------------------------------------------------------

	private class JavaScriptInterface {
		
		public static final String NAMESPACE = "AZLS";
		
		@JavascriptInterface
		public void initPage(String params) {
			// Bridge methods run on a WebView background thread rather than the UI thread, so the
			// menu refresh is posted with runOnUiThread.
			mCustomConfig = SvnApi.fromGson(params, CustomConfig.class);
			final CommonWebViewActivity view = getView();
			if (view != null) {
				view.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						view.updateMenu();
					}
				});
			}
		}
		
		@JavascriptInterface
		public void setShareParam(String params) {
			// Ignored unless initPage already ran for the current page. Only the share params are
			// replaced.
			if (mCustomConfig != null) {
				mCustomConfig.sns = SvnApi.fromGson(params, SNSConfig.class);
			}
		}
	}
	
	//--------------------------------------------------------------------------------------
	//
	// Menu
	//
	//--------------------------------------------------------------------------------------
	
	public void onPrepareOptionsMenu() {
		// 显示分享按钮
		getView().showShareBtn(mCustomConfig != null && mCustomConfig.shareable());
		
		// 显示收藏按钮
		shouldShowFav = mCustomConfig != null && (mCustomConfig.isArticle());
		// Share shows only for a shareable config, and like shows only for article pages. isFav is
		// read from the page config just once, the first time a config exists here.
		if (mCustomConfig != null && isFirst) {
			isFav = mCustomConfig.isLiked();
			isFirst = false;
		}
		
		getView().showFavBtn(shouldShowFav, isFav);
	}
}
