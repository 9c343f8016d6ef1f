/*
 * Hosts a web view showing a destination's wiki page, with a loading indicator until the page
 * finishes or fails. The constructor attaches a client that passes URLs through a chain of
 * handlers: generic URLs, phone calls and the wiki native handler. setData tells that native
 * handler which destination is current, then loads the URL with token info added. Half a second
 * after a page finishes or fails, the indicator is marked done and the web view is laid out again.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.app.module.discoversticker.h5.PhoneCallHandler;
import com.dallarel.app.module.discoversticker.h5.UrlHandler;
import com.dallarel.app.module.discoversticker.h5.UrlHandlerClient;
import com.dallarel.app.module.discoversticker.h5.WikiNativeHandler;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.api.APIUtil;
import com.dallarel.widget.V4LoadingView;

public class DestWikiSectionHolder extends BaseSectionHolder {
    public static final IGenerator<DestWikiSectionHolder> GENERATOR =
            new LayoutGenerator<DestWikiSectionHolder> (
                    DestWikiSectionHolder.class,
                    R.layout.discover_section_dest_wiki);

    private WikiNativeHandler wikiNativeHandler;

    private WebViewHolder wiki;
    private V4LoadingView loading;

    protected DestWikiSectionHolder(View view) {
        super(view);

        wikiNativeHandler = new WikiNativeHandler();

        wiki = WebViewHolder.generate((WebView) findViewById(R.id.wiki));
        wiki.getView().setWebViewClient(new WikiNativeClient(wikiNativeHandler));
        loading = (V4LoadingView) findViewById(R.id.loading);
        loading.loading();
    }

    /**
     * Writes into the web view's existing layout params, then requests layout so the new height
     * takes effect.
     */
    public void setHeight(int height) {
        wiki.getView().getLayoutParams().height = height;
        wiki.getView().requestLayout();
    }

    /**
     * Converts a value in the given TypedValue unit to pixels. For example, 200 in
     * COMPLEX_UNIT_DIP on a density-2 screen gives 400, with the cast truncating any fraction.
     */
    public void setHeightDimen(int height, int unit) {
        int _height = (int) TypedValue.applyDimension(unit, height, getResources().getDisplayMetrics());
        setHeight(_height);
    }

    /**
     * The native handler gets the current page name and id before loading, so handlers triggered
     * by the new page see this destination.
     */
    public void setData(IDestinationData data, String url) {
        wikiNativeHandler.setCurrentPage(data.getName().toString(), "id " + data.getId());
        String tmpUrl = APIUtil.addTokenVCVDInfo(url);
        wiki.loadUrl(tmpUrl);
    }

    /**
     * The client is also the Runnable posted after load, so success and failure both end in the
     * same run().
     */
    private class WikiNativeClient extends UrlHandlerClient implements Runnable {
        public WikiNativeClient(WikiNativeHandler wikiNativeHandler) {
            addHandler(new UrlHandler());
            addHandler(new PhoneCallHandler());
            addHandler(wikiNativeHandler);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Success shows the page and failure hides it. Either way the delayed run() ends the
            // loading indicator.
            wiki.setVisibility(View.VISIBLE);
            wiki.getView().postDelayed(this, 500);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            wiki.setVisibility(View.GONE);
            wiki.getView().postDelayed(this, 500);
        }
        @Override
        public void run() {
            loading.ok();
            wiki.getView().requestLayout();
        }

    }

}
