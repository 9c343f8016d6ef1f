package com.jalvaren.sdk.image;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class OfferwallWebClient extends WebViewClient {

    private final Context context;
    private final LoadListener listener;
    private final WebView webView;

    OfferwallWebClient(ImageTask imageTask, Context mContext, WebView webView, LoadListener listener) {
        this.context = mContext;
        this.webView = webView;
        this.listener = listener;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Either flag stops forwarding, so pages that finish after an error or after the store was
        // opened are ignored.
        if (!ResourceUtil.cancelled && !ResourceUtil.finished)
            ResourceUtil.onPageFinished(context, url);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Set before the listener runs, so any later onPageFinished for this load is dropped.
        ResourceUtil.setCancelled(true);
        int error = ResourceUtil.getResourceId(context, "string", "appcoach_offerwall_open_faulire");

        if (listener != null)
            listener.onFailed();

        // A zero id means the string was not found, so no toast is shown.
        if (error != 0)
            Toast.makeText(context, context.getResources().getString(error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        com.jalvaren.sdk.logic.AdDataStore.log("Appcoach", "shouldOverrideUrlLoading Url :" + url);

        boolean bool = false;
        if (url.startsWith("market://")) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));

            // With the Play Store present, the Intent is pinned to its browser activity; otherwise
            // any app that handles VIEW for the URL may take it.
            if (ResourceUtil.isGooglePlayInstalled(context))
                intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                com.jalvaren.sdk.logic.AdDataStore.log("Appcoach", "No activity found for Url :" + url);
                // Returning true still keeps the WebView from loading the link, but finished is
                // not set and the listener hears nothing.
                return true;
            }
            if ((this.webView.getParent() != null) && ((this.webView instanceof ViewGroup))) {
                ((ViewGroup) this.webView.getParent()).removeView(webView);
            }

            ResourceUtil.setFinished(true);

            if (this.listener != null) {
                this.listener.onOpened();
            }

            bool = true;
        } else {
            // Other schemes get the default handling, which lets the WebView load the URL itself.
            bool = super.shouldOverrideUrlLoading(view, url);
        }

        return bool;
    }
}
