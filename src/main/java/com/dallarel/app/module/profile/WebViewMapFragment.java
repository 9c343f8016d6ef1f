/*
 * Base fragment that shows a local HTML map in a full-size WebView inside a FrameLayout root, with
 * views from subclasses stacked on top. onCreateView builds the WebView, enables JavaScript and
 * file access, and adds javascriptInterface under JS_NAMESPACE when it is set. It then calls
 * onCreateFrontView, and only after that loads getMapUrl. The lifecycle overrides forward pause
 * and resume to the WebView and tear it down together with the view.
 */
package com.dallarel.app.module.profile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dallarel.framework.activity.TornerexBaseFragment;

/**
 * 用 WebView 加载本地 html 地图的 Fragment 基类。
 * 地图铺满整个 Fragment，子类在 onCreateFrontView 中往根布局上叠加自己的前景视图。
 */
public abstract class WebViewMapFragment extends TornerexBaseFragment {

	/** Name under which the page reaches javascriptInterface. */
	public static final String JS_NAMESPACE = "markup";

	protected WebView webView;

	/**
	 * Set by subclasses in onCreate, before the view is created; null adds no interface.
	 */
	protected Object javascriptInterface;

	/**
	 * Called after the map WebView is added to rootView, so views added here lie above the map.
	 */
	public abstract void onCreateFrontView(LayoutInflater inflater, ViewGroup rootView,
			Bundle savedInstanceState);

	/**
	 * The page the map WebView loads.
	 */
	public abstract String getMapUrl();

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout rootView = new FrameLayout(inflater.getContext());
		webView = new WebView(inflater.getContext());
		rootView.addView(webView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The map page loads its scripts and tiles from files beside it.
		webSettings.setAllowFileAccess(true);
		// Added before the loadUrl at the end, since an interface added later only reaches the
		// page after it loads again.
		if (javascriptInterface != null) {
			webView.addJavascriptInterface(javascriptInterface, JS_NAMESPACE);
		}

		// Subclass views are added after the WebView, so in the FrameLayout they draw above the
		// map; getMapUrl is only read after this call.
		onCreateFrontView(inflater, rootView, savedInstanceState);

		webView.loadUrl(getMapUrl());
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// webView is null before onCreateView and after onDestroyView, hence the null guards here
		// and in onPause.
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	public void onPause() {
		if (webView != null) {
			webView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		if (webView != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroyView();
	}
}
