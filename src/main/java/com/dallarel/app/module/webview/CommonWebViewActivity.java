/*
 * Hosts a WebView screen whose behaviour is driven by CommonWebViewPresenter. onCreate binds the
 * app bar, progress bar and WebView, hands the WebView to the presenter for setup, then asks it to
 * load the page from the launch extras. The presenter calls back into the public view methods to
 * show titles, progress and errors, and to navigate, share or log in. Menu items are cached when
 * the options menu is inflated. Later visibility changes go through invalidateOptionsMenu, which
 * makes onPrepareOptionsMenu ask the presenter to push share and favourite state into those items.
 */
package com.dallarel.app.module.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dallarel.activity.R;
import com.dallarel.activity.wxapi.ShareUtil;
import com.dallarel.app.ModuleFactory;
import com.dallarel.data.PGC;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.SchemeUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.api.ClientErr;
import com.dallarel.widget.ClipProgressBar;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.util.debug.Logger;

import java.util.Map;

public class CommonWebViewActivity extends TornerexMvpBaseActivity<CommonWebViewPresenter> {

	private static final String TAG = CommonWebViewActivity.class.getSimpleName();
	
	private WebView webView;
	private ClipProgressBar pb;
	private TornerexAppBar appbar_normal;
	private MenuItem item_share;
	private MenuItem item_refresh;
	private MenuItem item_collect;
	private MenuItem item_close;
	
	@Override
	protected CommonWebViewPresenter createPresenter() {
		// The presenter is built from the launch extras, so the target URL is known before
		// onCreate binds any views.
		return new CommonWebViewPresenter(getIntent().getExtras());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_simple);
        
        appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
        pb = (ClipProgressBar) findViewById(R.id.webview_simple_pb);
        webView = (WebView) findViewById(R.id.webview_simple_webview);
        
        // The WebView must be configured first, with its clients and JavaScript bridge, before
        // onViewCreated starts the first load; otherwise the first page's progress and scheme
        // links would bypass the presenter.
        presenter.onWebViewCreated(webView);
        presenter.onViewCreated(getIntent().getExtras(), savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login results arrive here, and the presenter reloads the page after a successful login
		// for request 1001.
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	    if (webView != null) {
	        try {
	            // The WebView is detached from its parent before destroy so the view hierarchy no
	            // longer holds it once the activity is gone.
	            ViewGroup parent = (ViewGroup) webView.getParent();
	            if (parent != null) parent.removeView(webView);
	            webView.removeAllViews();
	            webView.destroy();
	        } catch (Exception e) {
	        }
	    }
	}
	
	@Override
	public void onBackPressed() {
		// Back is fully delegated: the presenter picks between a page-supplied JavaScript handler,
		// WebView history and closing the screen.
		presenter.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_simple_webview, menu);
		
		// These fields stay null until the menu is inflated, so showShareBtn and showFavBtn depend
		// on being reached through onPrepareOptionsMenu after this point.
		item_share = menu.findItem(R.id.menu_share);
		item_refresh = menu.findItem(R.id.menu_refresh);
		item_collect = menu.findItem(R.id.menu_collect);
		item_close = menu.findItem(R.id.menu_close);
		
		item_share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return presenter.onBtnShareClick();
			}
		});
		
		item_refresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				webView.reload();
				// Returning false lets the click continue to the normal menu handling.
				return false;
			}
		});
		
		item_collect.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return presenter.onBtnLikeClick();
			}
		});
		
		item_close.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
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
		// Runs after every invalidateOptionsMenu, so share and favourite visibility always follow
		// the latest page config held by the presenter.
		presenter.onPrepareOptionsMenu();
		return super.onPrepareOptionsMenu(menu);
	}
	
	//--------------------------------------------------------------------------------------
	//
	// View
	//
	//--------------------------------------------------------------------------------------

	public void showTitle(String title) {
		appbar_normal.setTitle(title);
	}
	
	/**
	 * Receives every progress value below 100; a value of 100 goes to showContent instead.
	 */
	public void showLoading(int progress) {
		pb.setVisibility(View.VISIBLE);
		pb.setProgress(progress);
	}
	
	public void showContent() {
		pb.setVisibility(View.GONE);
	}
	
	public void showError() {
		ToastUtil.toastError(ClientErr.ERR_NETWORK);
	}
	
	public void startDownload(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);  
		i.setData(Uri.parse(url));  
		// The download URL is wrapped in a chooser so the user picks which app handles it.
		startActivity(Intent.createChooser(i, "下载文件"));
	}
	
	public void startLogin() {
		ModuleFactory.getInstance().startLoginActivityForResult(this);
	}
	
	public void showAlreadyLogined() {
		ToastUtil.toastBarOK("您已经登录了", null);
	}
	
	public void switchPageTo(String url) {
		SchemeUtil.open(this, url);
	}
	
	public void mailTo(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			
		}
	}
	
	// 统计分享按钮点击
	public void statisticsSocialSharing() {
		UmengUtil.stat(this, "ArticleShare");
	}
	
	public void startShare(PGC pgc) {
		ShareUtil.shareWebview(this, pgc);
	}
	
	public void cancel() {
		// Launches marked "service" or "splash" start the main activity instead of simply
		// finishing; any other caller gets RESULT_CANCELED with the original intent.
		if ("service".equals(from) || "splash".equals(from)) {
			ModuleFactory.startMainActivityIfNecessary(this);
		} else {
			Intent i = getIntent();
			setResult(RESULT_CANCELED, i);
			finish();
		}
	}
	
	/**
	 * The first applicable action wins. For example, with backViaJavaScript "javascript:f()" the
	 * page function runs and history is left untouched; with null and no history, the screen
	 * closes through cancel.
	 */
	public void back(String backViaJavaScript) {
		if ("service".equals(from) || "splash".equals(from)) {
			ModuleFactory.startMainActivityIfNecessary(this);
		} else if (!TextUtils.isEmpty(backViaJavaScript)) {
			webView.loadUrl(backViaJavaScript);
		} else if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			cancel();
		}
	}
	
	/**
	 * Used after a login that supplied no return URL, so the current page is reloaded.
	 */
	public String getUrlForReload() {
		return webView.getUrl();
	}
	
	/**
	 * A null URL reloads the current page instead of loading a new one.
	 */
	public void load(String url) {
		Logger.log(Logger.SCOPE.NETWORK, TAG, "WebView: " + url);
		if (url == null) {
			webView.reload();
		} else {
			webView.loadUrl(url);
		}
	}
	
	public void load(String url, Map<String, String> headers) {
		Logger.log(Logger.SCOPE.NETWORK, TAG, "WebView: " + url);
		if (url == null) {
			webView.reload();
		} else {
			webView.loadUrl(url, headers);
		}
	}
	
	public void updateMenu() {
		invalidateOptionsMenu();
	}
	
	public void showShareBtn(boolean visible) {
		item_share.setVisible(visible);
	}
	
	/**
	 * isFav selects the filled or outline icon and the matching "cancel favourite" or "favourite"
	 * title.
	 */
	public void showFavBtn(boolean shouldShowFav, boolean isFav) {
		if (shouldShowFav) {
			item_collect.setVisible(true);
			if (isFav) {
				item_collect.setIcon(R.drawable.icon_like_white);
				item_collect.setTitle("取消收藏");
			} else {
				item_collect.setIcon(R.drawable.icon_like_line_white);
				item_collect.setTitle("收藏");
			}
		} else {
			item_collect.setVisible(false);
		}
	}
}
