package com.jalvaren.sdk.image;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Follows a click-through link in an off-screen WebView: a store link goes to the store, a web
 * page that finishes loading goes to the system browser (see OfferwallWebClient).
 */
final class ImageTask implements Runnable {
	private final Context context;
	private final String url;
	private final LoadListener listener;

	ImageTask(Context context, String url, LoadListener listener) {
		this.context = context;
		this.url = url;
		this.listener = listener;
	}

	@Override
	public final void run() {
		if (TextUtils.isEmpty(url)) {
			ResourceUtil.setCancelled(true);
			if (listener != null) {
				listener.onFailed();
			}
			return;
		}
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new OfferwallWebClient(this, context, webView, listener));
		webView.loadUrl(url);
	}
}
