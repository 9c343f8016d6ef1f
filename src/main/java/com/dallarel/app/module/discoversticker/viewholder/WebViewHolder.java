/*
 * Wraps a WebView and configures it once at construction: no saved passwords, fit-to-width layout,
 * no caching, and JavaScript enabled. Callers then drive it through loadUrl and reload.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

public class WebViewHolder extends ViewHolder
{
	/**
	 * Because the generator is private, generate(WebView) is the only way to get this holder; it
	 * is built with layout id 0.
	 */
	private static final IGenerator<WebViewHolder> GENERATOR = new LayoutGenerator<WebViewHolder>(WebViewHolder.class, 0);
	
	public static WebViewHolder generate(WebView view)
	{
		return GENERATOR.generate(view);
	}

	private WebView webView;
	
	protected WebViewHolder(View view)
	{
		super(view);
		this.webView = (WebView)view;
		// The overlay style keeps the scrollbars from taking width away from the page.
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = this.webView.getSettings();
        settings.setSavePassword(false);
        // Overview mode together with a wide viewport lays the page out at its own width and then
        // scales it to fit the view.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        // LOAD_NO_CACHE with the app cache off means each load or reload fetches content again
        // rather than reusing stored copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        // Scripts run and may open windows by themselves, while support for multiple windows is
        // switched off.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
	}
	
	@Override
	public WebView getView()
	{
		return webView;
	}
	
	public void loadUrl(String url)
	{
		webView.loadUrl(url);
	}
	
	public void reload()
	{
		webView.reload();
	}
}
