package com.dallarel.app.module.discoversticker.h5;

import android.webkit.WebView;

/**
 * UrlHandlerClient chains handlers, and a handler that returns true ends the chain.
 */
public interface IUrlHandler {

	/**
	 * 处理URL
	 * 
	 * @param webView
	 * @param url
	 * @return true ： URL被处理过，不需继续处理，false : URL未被处理，继续下一个Handler的处理
	 */
	boolean handle(WebView webView, String url);
}
