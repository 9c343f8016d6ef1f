/*
 * Offers every URL the WebView is about to load to the added handlers, newest first. The first
 * handler to return true stops the search and cancels the load; if none does, the WebView loads
 * the URL itself.
 */
package com.dallarel.app.module.discoversticker.h5;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

public class UrlHandlerClient extends WebViewClient {

	private ArrayList<IUrlHandler> mHandlerList = new ArrayList<>();

	public UrlHandlerClient addHandler(IUrlHandler handler) {
		mHandlerList.add(handler);
		return this;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		for (int i = mHandlerList.size() - 1; i >= 0; i--) {
			if (mHandlerList.get(i).handle(view, url)) {
				return true;
			}
		}
		return false;
	}

}
