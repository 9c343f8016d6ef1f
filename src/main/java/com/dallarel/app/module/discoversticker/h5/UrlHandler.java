/*
 * handle takes a URL only when its lower-cased scheme is http or https, and opens it through
 * ModuleFactory's web view intent. Anything else returns false for other handlers.
 */
package com.dallarel.app.module.discoversticker.h5;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dallarel.app.ModuleFactory;

/**
 * Opens plain http and https links of the page in the app's web view screen, so the section's own
 * page stays in place.
 */
public class UrlHandler implements IUrlHandler {

	@Override
	public boolean handle(WebView webView, String url) {
		Uri uri = Uri.parse(url);
		// A URL without a scheme gives null here, which fails both equals checks below.
		String scheme = uri.getScheme() == null ? null : uri.getScheme().toLowerCase();
		if (!"http".equals(scheme) && !"https".equals(scheme)) {
			return false;
		}
		Intent intent = ModuleFactory.buildWebViewIntent(webView.getContext(), url);
		webView.getContext().startActivity(intent);
		return true;
	}

}
