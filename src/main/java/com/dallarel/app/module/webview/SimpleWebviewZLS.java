package com.dallarel.app.module.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallarel.activity.R;
import com.dallarel.activity.wxapi.ShareUtil;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.FavArticleModel;
import com.dallarel.app.service.SvnApi;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.PGC;
import com.dallarel.framework.ShareEvent;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.SchemeUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.annotation.NotProguard;
import com.dallarel.util.api.APIUtil;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.debug.Dbg;
import com.dallarel.widget.ClipProgressBar;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.net.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class SimpleWebviewZLS extends AndroidDallarelActivity {
	
	/**
	 * Also used as the log prefix by the dump methods of the nested static config classes.
	 */
	private final static String TAG = SimpleWebviewZLS.class.getSimpleName();
	
	/**
	 * Intent extra key read by readParams; a missing or empty value closes the screen at once.
	 */
	public final static String PARA_URL = "url";
	
	/**
	 * These links are matched by prefix in shouldOverrideUrlLoading, so parameters such as
	 * ?retUrl= or ?title= can follow them.
	 */
	private final static String SCHEME_LOGIN = "zlsinapp://call/login";
	private final static String SCHEME_REGISTER = "zlsinapp://call/register";
	private final static String SCHEME_SET_TITLE = "zlsinapp://call/setTitle";
	private final static String SCHEME_SHARE = "zlsinapp://call/share";
	private final static String SCHEME_CLOSE = "zlsinapp://call/closeWebview";
    
	
	String title;
	String paraUrl;
	
	private boolean showBottom = false;

	/**
	 * Set to 1 by onPageStarted and to 0 by onPageFinished; while it is 1, onLoadResource adds
	 * each resource url to helperRes, and on finish that list is stored in helperOfflineMap under
	 * the page url and replaced with a new list.
	 */
	int helperPageLoad = 0;
	List<String> helperRes;
	HashMap<String, List<String>> helperOfflineMap;
	
	private TornerexAppBar appbar_normal;
	private ClipProgressBar pb;
	private WebView webView; 
	

	/**
	 * Assigned in onCreateOptionsMenu and read in onPrepareOptionsMenu, which therefore relies on
	 * the menu having been created first.
	 */
	private MenuItem item_refresh;
	private MenuItem item_close;
	private MenuItem item_collect;
	private MenuItem item_share;
	/**
	 * Recomputed on every menu prepare; it also decides whether share records the "ArticleShare"
	 * stat.
	 */
	private boolean shouldShowFav = false;
	/**
	 * Taken from the page config once (see isFisrt) and afterwards flipped by each REQ_FAV_ARTICLE
	 * result.
	 */
	private boolean isFav = false;
	
	private boolean canScheme = true;
	private boolean isFisrt = true;
	/**
	 * Page given by the retUrl parameter of a login or register link, kept only if its host
	 * matches the opened url; null makes a successful login reload the current page.
	 */
	private String loginRetUrl;
	
	/**
	 * The pgc part of the page config: if it is present the favorite button is shown, and its id
	 * is sent with favorite requests and shares.
	 */
	public static class WebViewPGCControl {
		public String id;
		public long nId;
		public int isFav;   //  1 已经收藏， 非1，未收藏
	}
	
	public static class WebViewControl {
		public int browser;
        public int refresh;
        public int close;
	}
	
	/**
	 * Share settings, taken from the sns part of initPage or replaced by setShareParam; a flag
	 * counts as on only when it equals 1.
	 */
	public static class WebViewSnsConfig {
		public String sharePic; //  share pic
		public String shareTxt; //  share text
		public String shareUrl; // share url
		public String shareTitle; //  share title
		
		/**
		 * Starts at 1, unlike the channel flags, which start at 0 when nothing sets them.
		 */
		public int enableMore = 1;  //  share more
		public int weChat;  // integer, 0, not support this item, 1, support to this item
		public int weMoments;  // integer, 0, not support this item, 1, support to this item
		public int sina;
		public int sms;
		
		
		public void dump(){
			Dbg.log(Dbg.SCOPE.TEST, TAG + " WebViewConfig sns paras = "+this.shareTxt+"," + this.sharePic + "," + this.shareUrl+"," +this.shareTitle);
			Dbg.log(Dbg.SCOPE.TEST, TAG+" WebViewConfig sns flag = " + this.sina + ","+this.weChat +","+this.weMoments +","+this.sms + ", enableMore " + this.enableMore);
		}
		
		/**
		 * True if any one of the four flags is 1, so sms alone is enough here, unlike
		 * WebViewConfig.shouldShowShare.
		 */
		public boolean shouldShowShareOption() {
			return sina == 1 || weChat == 1 || weMoments == 1 || sms == 1;
		}
		
		/**
		 * 每位代表一个标志，从低到高，新浪，微信好友，微信朋友圈，短信，每位为1表示支持该分享渠道，0表示不支持
		 * 
		 * @return 分享渠道的标志位
		 */
		public int getShareFilter() {
			// Example: sina = 1 and weMoments = 1 give 1 + 4 = 5, and all four on give 15; any
			// value other than 1 leaves its bit at 0.
			int filter = 0;
			if (sina == 1) {
				filter += 1;
			}
			if (weChat == 1) {
				filter += 2;
			}
			if (weMoments == 1) {
				filter += 4;
			}
			if (sms == 1) {
				filter += 8;
			}
			return filter;
		}
	}

	/**
	 * Root of the JSON that the page passes to initPage; gobackFunc is script that onBackPressed
	 * runs in place of normal back navigation.
	 */
	public static class WebViewConfig {
		public String gobackFunc;
		public WebViewControl control;
		public WebViewPGCControl pgc;
		public WebViewSnsConfig sns;
		
		public void dump(){
			Dbg.log(Dbg.SCOPE.TEST, TAG+" WebViewConfig gobackFun = " + this.gobackFunc);
			if ( this.sns != null)
				this.sns.dump();
		}
		
		/**
		 * Only weChat, weMoments or sina turn the share item on; a null sns or sms alone gives
		 * false.
		 */
		public boolean shouldShowShare() {
			return (sns != null && (sns.weChat == 1 || sns.weMoments == 1 || sns.sina == 1));
		}
		
		/**
		 * The button shows whenever pgc is present, whatever its isFav value; the log line only
		 * reports that value.
		 */
		public boolean shouldShowFavButton() {
			Log.d("shouldShowFavButton", "pgc = " + ( pgc != null ? pgc.isFav : "null"));
			return (pgc != null) ;
			
		}
		
		
		/**
		 * True only when pgc is present and isFav is exactly 1; a null pgc raises the caught
		 * NullPointerException and yields false.
		 */
		public boolean isFav() {
			boolean ret = true;
			try {
				if (pgc.isFav != 1) {
					ret = false;
				}
			} catch (NullPointerException ne) {
				Logger.log(Logger.SCOPE.EXCEPTION, ne.getMessage());
				ret = false;
			}
			
			return ret;
		}
	}
	
	/**
	 * Written by the bridge methods, cleared in onPageStarted and read by the menu, back and share
	 * code; null means the current page has sent no config, and each reader checks for that.
	 */
	private WebViewConfig webviewConfig = null;
	/**
	 * Exposed to page script under NAMESPACE; WebView calls these methods off the UI thread, which
	 * is why initPage posts the menu refresh with runOnUiThread.
	 */
	public class JavaScriptInterface {
		  public static final String NAMESPACE = "AZLS"; 
		  
		  @JavascriptInterface
		  public void initPage(String s) {
			  // Replaces the whole config, including any sns set earlier; a null parse result is
			  // allowed and simply hides share and favorite.
			  webviewConfig = SvnApi.fromGson(s, WebViewConfig.class);
			  if (webviewConfig != null)
				  webviewConfig.dump();
			  runOnUiThread(new Runnable() {
				  @Override
				  public void run() {
					  // Rebuilding the menu runs onPrepareOptionsMenu, which reads the new config
					  // for the share and favorite items.
					  invalidateOptionsMenu();
				  }
			  });
		  }
		  
		  @JavascriptInterface
		  public void setShareParam(String s) {
			  // Ignored until initPage has given the current page a config, because each page
			  // start clears it.
			  if (webviewConfig != null) {
				  webviewConfig.sns = SvnApi.fromGson(s, WebViewSnsConfig.class);
			  }
		  }
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.webview_simple);
		
		helperRes = new ArrayList<String>();
		helperPageLoad = 0;
		helperOfflineMap = new HashMap<String, List<String>>();
		
		// When this is false, readParams has already called cancel and webView stays null;
		// onDestroy and onBackPressed check for that.
		boolean hasValiadParams = readParams();
		
		if (hasValiadParams) {
			initViews();
			reloadUrl(url);
			
			Dbg.log(Dbg.SCOPE.TEST, TAG + " url = " + url);
		}
	}
	
	private String url;
	private boolean readParams() {
		boolean valid = false;
		Intent intent = getIntent();
		
		this.url = intent.getStringExtra(PARA_URL);
		this.paraUrl = this.url;
		this.title = intent.getStringExtra("title");
		// A null or empty extra takes the cancel path, not a load.
		boolean valiadUrl = (this.url != null && ! (this.url.equals("")));
		
		if (! valiadUrl) {
			cancel();
		}
		else {
			url = ClickReferData.appendReferToUrl(url, this.referData);
			
			if (NetUtil.isConnect(this) || url.contains("file://")) {
				valid = true;
			} else {
				ToastUtil.toastError(ClientErr.ERR_NETWORK);
				cancel();
			}
		}
		return valid;
	}
	
	private void initViews() {
		
		appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);

		this.pb = (ClipProgressBar) findViewById(R.id.webview_simple_pb);
		this.webView = (WebView) findViewById(R.id.webview_simple_webview);

		
		// A blank title leaves the bar empty until onPageFinished supplies the document title.
		if (this.title !=null  && this.title.trim().length() > 0) {
			this.appbar_normal.setTitle(this.title);
		}
		else {
			this.appbar_normal.setTitle("");
		}
		
		initWebview();

	}

	@SuppressWarnings("deprecation")
	private void initWebview() {

		try {  
			// clearCache(true) also removes cached files on disk; with LOAD_NO_CACHE and app cache
			// off, every load goes to the network.
			this.webView.clearCache(true);  
		 } catch (Exception e) {  
			 e.printStackTrace();  
		 }  
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSavePassword(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAppCacheEnabled(false);
		
		// Downloads are not handled in the WebView; the url is handed to an outside app through a
		// chooser.
		webView.setDownloadListener(new DownloadListener() {  
		    
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {  
		        Intent intent = new Intent(Intent.ACTION_VIEW);   
		        intent.setData(Uri.parse(url));   
		        startActivity(Intent.createChooser(intent, "下载文件"));  
		    }  
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {				
				// Progress runs from 0 to 100, and the bar is hidden once it reaches 100.
				pb.setProgress(progress);

				if (progress == 100) {
					pb.setVisibility(View.GONE);
				}
			}
		});
		
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Closes the resource collection for this page; see helperPageLoad.
				helperPageLoad = 0;
				helperOfflineMap.put(url, helperRes);
				helperRes = new ArrayList<String>();
				
				
				Dbg.log(Dbg.SCOPE.TEST, "simple webview 2 onPageFinished url = " + url);
				
				
		
				// A non-blank document title replaces the title given in the intent.
				if (view.getTitle() != null && view.getTitle().trim().length() > 0) {
					appbar_normal.setTitle(view.getTitle());
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				
				// Resources are recorded only between page start and page finish.
				if (helperPageLoad == 1) {
					helperRes.add(url);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				Dbg.log(Dbg.SCOPE.TEST, "simple webview 2 shouldOverrideUrlLoading url = " + url);

				boolean ret = false;
				
				if (url.startsWith(SCHEME_CLOSE)) {
					cancel();
					ret = true;
				}
				else if (url.startsWith(SCHEME_LOGIN) || url.startsWith(SCHEME_REGISTER)) {
					// String.valueOf turns a null host into "null", so the comparison cannot
					// throw; if retUrl is on host A and the opened url on host B, retUrl becomes
					// null and the current page is reloaded after login.
					String retUrl = Uri.parse(url).getQueryParameter("retUrl");
					String openedUrl = SimpleWebviewZLS.this.url;
					if (retUrl != null && (openedUrl == null
							|| !String.valueOf(Uri.parse(retUrl).getHost()).equals(Uri.parse(openedUrl).getHost()))) {
						retUrl = null;
					}
					loginRetUrl = retUrl;
					// An already logged-in user only gets a toast; the page is not reloaded.
					if (!AccountConfig.isLogin()) {
						ModuleFactory.getInstance().startLoginActivityForResult(SimpleWebviewZLS.this);
					}
					else {
						neverToastThisForLogin();
					}
					ret = true;
				}
				else if(url.startsWith(SCHEME_SET_TITLE)) {
					String title = Uri.parse(url).getQueryParameter("title");
					updateTitle(title);
					ret = true;
				}
				else if(url.startsWith(SCHEME_SHARE)) {
					Uri uri = Uri.parse(url);
					String txt = uri.getQueryParameter("txt");
					String title = uri.getQueryParameter("title");
					String toUrl = uri.getQueryParameter("url");
					String imageUrl = uri.getQueryParameter("pic");
					String type = uri.getQueryParameter("type");
					share(txt, title, toUrl, imageUrl, type);
					ret = true;
				}
				else if (SchemeUtil.isValidScheme(url)){
					
					// switchPage = -1 lets the WebView load the url itself and 1 opens it through
					// SchemeUtil; any other value, including text that is not a number (read as
					// 0), falls through to the same SchemeUtil.open below.
					if (url.contains("switchPage")) {
						String paraSwitchPage = Uri.parse(url).getQueryParameter("switchPage");
						
						if (paraSwitchPage != null) {
							int switchPage;
							try {
								switchPage = Integer.parseInt(paraSwitchPage);
							} catch (NumberFormatException e) {
								switchPage = 0;
							}
							
							if (switchPage == -1) {
								return false;
							}
							else if (switchPage == 1) {
								SchemeUtil.open(SimpleWebviewZLS.this, url);
								return true;
							}
						}
					}
					
					SchemeUtil.open(SimpleWebviewZLS.this, url);
					ret = true;
				}
				else if (url.startsWith("mailto:")) {
					mailTo(url);
					ret = true;
				}
				
				return ret;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Dbg.log(Dbg.SCOPE.TEST, "simple webview 2 onPageStarted url = " + url);

				// Clearing the config here keeps the previous page's share, favorite and
				// back-script settings from applying to the new page.
				helperPageLoad = 1;
				
				webviewConfig = null;
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
					}
				});
				
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Other error codes only pass to super, with no toast.
				if (errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT || errorCode == ERROR_HOST_LOOKUP) { // connect error, timeout or unknown host
					ToastUtil.toastError(ClientErr.ERR_NETWORK);
				}
			}
			
		});
		
		// Pages can reach the bridge as the AZLS object; the interface only appears after the next
		// page load.
		webView.addJavascriptInterface(new JavaScriptInterface(), JavaScriptInterface.NAMESPACE);
	}

	
	/**
	 * Opens the mailto uri in any app that handles it; if none exists, the exception is caught and
	 * nothing happens.
	 */
	private void mailTo(String url) {
		String uriString = url;
		Intent sendEmail;
		try {
			sendEmail = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
			sendEmail.addCategory(Intent.CATEGORY_BROWSABLE);
			startActivity(sendEmail);
			return;
		} catch (ActivityNotFoundException e) {
		}
	}

	
	
	private void neverToastThisForLogin() {
		ToastUtil.toastBarOK("您已经登录了", null);
	}

	
	/**
	 * The share data is built from the arguments; type is not used in the PGC, and pgc.id is "0"
	 * when the page sent no pgc.
	 */
	private void share(String txt, String title, String toUrl, 	String imageUrl, String type) {
		if (webviewConfig != null && webviewConfig.sns != null) {
			webviewConfig.sns.getShareFilter();
		}
		
		if (shouldShowFav) {
			UmengUtil.stat(this, "ArticleShare");
		}
		
		PGC pgc = new PGC();
		pgc.title = title;
		pgc.subtitle = txt;
		pgc.link = toUrl;
		pgc.picdomain = imageUrl;
		pgc.id = webviewConfig == null || webviewConfig.pgc == null ? "0": webviewConfig.pgc.id;
		
		ShareUtil.shareWebview(this, pgc);
	}
	
	
	private void updateTitle(final String title) {
		
		this.appbar_normal.setTitle(title);
		
	}



	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		// The WebView is removed from its parent before destroy; any exception during teardown is
		// caught and dropped.
		if (webView != null) {
			try {  
		      ViewGroup parent = (ViewGroup) webView.getParent();
		      //Remove WebView as it was in the layout   
		      if (parent != null) {
		    	  parent.removeView(webView);  
		      }
		        //Deal with Destroy (need to release all resources of Webview)   
		      webView.removeAllViews();
		      webView.destroy();
			 } catch (Exception e) {  
			}  
		}
	}

	/**
	 * When opened from "service" or "splash", this only starts the main activity if needed and
	 * does not call finish; otherwise it returns RESULT_CANCELED with the original intent and
	 * finishes.
	 */
	private void cancel() {

		if (from != null && ("service".equals(from) || "splash".equals(from))) {
			ModuleFactory.startMainActivityIfNecessary(this);
		} else {
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}
	

	
	@Override
	protected int getRootIdForClean() {
		return R.id.webview_simple_root;
	}

	/**
	 * For "service" or "splash" launches the main activity is started first, and the chain below
	 * then runs: page back script, web history, then cancel.
	 */
	@Override
	public void onBackPressed() {

		if (from != null) {
			if ("service".equals(from) || "splash".equals(from)) {
				ModuleFactory.startMainActivityIfNecessary(this);
			}
		}
		
		if (webviewConfig != null && webviewConfig.gobackFunc != null && webviewConfig.gobackFunc.length() > 0) {
			callJsBack();
		}
		else if (this.webView != null && this.webView.canGoBack()) {
			this.webView.goBack();
		}
		else {
			cancel();
		}
	}
	


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result other than RESULT_OK, such as a cancelled login, leaves the page as it is.
		if (requestCode == 1001) {

			
			if (resultCode == RESULT_OK) {
				if (loginRetUrl == null) {
					// With no stored return url, the page now shown is reloaded, with token info
					// added if it is on the opened host.
					loginRetUrl = this.webView.getUrl();
				}
				
				Dbg.log(Dbg.SCOPE.TEST, "simple webview 2 url = " + loginRetUrl);
				reloadUrl(loginRetUrl);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}



	private void reloadUrl(String url) {
		if (url == null) {
			this.webView.reload();
		} else {
			if (url.contains("file://")
					|| !String.valueOf(Uri.parse(url).getHost()).equals(Uri.parse(this.url).getHost())) {
				this.webView.loadUrl(url);
			} else {
				String tokenUrl = APIUtil.addTokenVCVDInfo(url);
				this.webView.loadUrl(tokenUrl);
			}
		}
	}

	private void callJsBack() {
		// Runs the page's back expression as a javascript: url in the current page.
		this.webView.loadUrl("javascript:" + webviewConfig.gobackFunc);
	}
	

	
	
	/**
	 * Asks for the opposite of the current state; isFav changes only when onHandleData receives
	 * the REQ_FAV_ARTICLE result.
	 */
	private void favArticle() {
		WebViewConfig config = webviewConfig;
		if (config == null || config.pgc == null) {
			return;
		}
		FavArticleModel model = new FavArticleModel(reqHandler);
		model.fav(config.pgc.id, !isFav);
	}
	
	@Override
	public void onHandleData(int i) {
		switch (i) {
			case ReqCommand.REQ_FAV_ARTICLE:
				// Flipping, not reading a server value, keeps the icon in step with the request
				// that favArticle sent as !isFav.
				isFav = !isFav;
				ToastUtil.toastIcon(R.drawable.icon_like_red_140, isFav);
				invalidateOptionsMenu();
				break;
		}
	}
	
	/**
	 * Each listener returns false, so the normal menu handling still runs after it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_simple_webview, menu);
		this.item_share = menu.findItem(R.id.menu_share);
		this.item_refresh = menu.findItem(R.id.menu_refresh);
		this.item_collect = menu.findItem(R.id.menu_collect);
		this.item_close = menu.findItem(R.id.menu_close);
		
		this.item_share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Uses the sns fields from the page config; with no config or sns the tap does
				// nothing.
				if (webviewConfig !=null && webviewConfig.sns != null ) {
					share(webviewConfig.sns.shareTxt, webviewConfig.sns.shareTitle, webviewConfig.sns.shareUrl, webviewConfig.sns.sharePic, "");
				}
				
				return false;
			}
		});
		
		this.item_refresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				reloadUrl(null);
				return false;
			}
		});
		
		this.item_collect.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Users who are not logged in are sent to the login screen, and the favorite is
				// not requested.
				if (!AccountConfig.isLogin()) {
					ModuleFactory.invokeLoginActivity(SimpleWebviewZLS.this);
				} else {
					favArticle();
				}
				return false;
			}
		});
		
		this.item_close.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				cancel();
				return false;
			}
		});
		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		this.item_share.setVisible(webviewConfig != null && webviewConfig.shouldShowShare());
		shouldShowFav = webviewConfig != null && webviewConfig.shouldShowFavButton();
		// take the fav state from the page config only the first time; afterwards it is toggled locally
		if (webviewConfig != null && isFisrt) {
			isFav = webviewConfig.isFav();
			isFisrt = false;
		}
		this.item_collect.setVisible(shouldShowFav);
		// The icon and title follow isFav: the filled icon and "取消收藏" when favorited, the outline
		// icon and "收藏" when not.
		if (isFav) {
			this.item_collect.setIcon(R.drawable.icon_like_white);
			this.item_collect.setTitle("取消收藏");
		} else {
			this.item_collect.setIcon(R.drawable.icon_like_line_white);
			this.item_collect.setTitle("收藏");
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@NotProguard
	public void onEvent(ShareEvent event) {
		Logger.log(Logger.SCOPE.FRAMEWORK,
				getClass().getSimpleName() + "_ShareEvent:" + event.getShareType() + ":" + event.getShareResult());
	}

}
