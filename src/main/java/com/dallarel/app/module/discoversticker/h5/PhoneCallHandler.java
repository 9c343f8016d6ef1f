/*
 * handle returns false for any URL whose scheme is not tel, leaving it for other handlers, and
 * returns true once it has asked for the dialer.
 */
package com.dallarel.app.module.discoversticker.h5;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Opens "tel:" links of the page in the dialer, with the number filled in.
 */
public class PhoneCallHandler implements IUrlHandler {

	private final static String TEL_SCHEME = "tel";

	@Override
	public boolean handle(WebView webView, String url) {
		Uri uri = Uri.parse(url);
		// Compared in lower case, so "TEL:" also matches. A URL without a scheme is rejected.
		if (uri.getScheme() == null || !uri.getScheme().toLowerCase().equals(TEL_SCHEME)) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			webView.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

}
