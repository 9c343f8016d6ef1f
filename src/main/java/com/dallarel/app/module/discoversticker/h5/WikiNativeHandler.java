package com.dallarel.app.module.discoversticker.h5;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.webkit.WebView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.map.CommonMapPresenter;
import com.dallarel.config.AccountConfig;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.UpdateApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * H5和Android Native交互的实现
 *
 */
public class WikiNativeHandler implements IUrlHandler {

	private final static String WIKINATIVE_SCHEME = "wikinative";

	private final static String METHOD_RESIZE = "//resize";
	private final static String PARAM_RESIZE_HEIGHT = "height";

	private final static String METHOD_OPENMAP = "//openMap";
	private final static String PARAM_OPENMAP_LAT = "lat";
	private final static String PARAM_OPENMAP_LNG = "lng";
	
	private final static String METHOD_OPENURL = "//openUrl";
	private final static String PARAM_OPENURL_URL = "url";
	
	private final static String METHOD_REPORTERROR = "//reportError";
	
	private String pageName;
	private String pageDesc;
	
	@Override
	public boolean handle(WebView webView, String url) {
		boolean bInternalURL = false;
		Uri uri = Uri.parse( hackEncodeHashKey(url) );
		if (uri.getScheme().toLowerCase().equals(WIKINATIVE_SCHEME)) {
			bInternalURL = true;
			// Stays -1 for an unknown method, so no action runs, yet true is still returned and
			// the WebView does not load the URL.
			int procstate = -1;
			String method = uri.getSchemeSpecificPart();
			if (method.contains("?")) {
				method = method.substring(0, method.indexOf("?")); 
			}
			switch (method) {
			case METHOD_RESIZE:
				procstate = 3;
				break;
			case METHOD_OPENMAP:
				procstate = 1;
				break;
			case METHOD_OPENURL:
				procstate = 2;
				break;
			case METHOD_REPORTERROR:
				procstate = 0;
				break;
			}
			
			switch (procstate) {
			case 3:
				String strHeight = uri.getQueryParameter(PARAM_RESIZE_HEIGHT);
				resize(webView, strHeight);
				break;
			case 1:
				// Each action except resize records a statistics event before it runs.
				UmengUtil.stat(webView.getContext(), "SpotPageAddressClicked");
				String latS = uri.getQueryParameter(PARAM_OPENMAP_LAT);
				String lngS = uri.getQueryParameter(PARAM_OPENMAP_LNG);
				openMapInternal(webView, latS, lngS);
				break;
			case 2:
				UmengUtil.stat(webView.getContext(), "SpotPageWebsiteClicked");
				String urlS = uri.getQueryParameter(PARAM_OPENURL_URL);
				openUrlInternal(webView, urlS);
				break;
			case 0:
				UmengUtil.stat(webView.getContext(), "SpotPageCorrectClicked");
				reportError(webView);
				break;
			}
		}

		return bInternalURL;
	}

	public void setCurrentPage(String name, String desc) {
		this.pageName = name;
		this.pageDesc = desc;
	}
	
	
	private String hackEncodeHashKey(String url) {
		try {
			
			url = url.replaceAll("#", URLEncoder.encode("#","utf-8"));
			
		} catch (UnsupportedEncodingException e) {
		}
		return url;
	}
	
	/**
	 * This opens a mail draft. If no mail app exists, a warning appears only inside an
	 * AndroidDallarelActivity; otherwise nothing happens.
	 */
	private void reportError(WebView webView) {
		try {
			String mailTo = "feedback@mail.example";
			String subject = webView.getContext().getString( R.string.discover_feedback_title );
			StringBuilder content = new StringBuilder(webView.getContext().getString( R.string.discover_feedback_content ));

			// The subject gets the page name appended when one is set; the body carries the page
			// name and description, the user id and the app version.
			if (pageName != null)
				subject += " - " + pageName;

			content.append("目的地：");
			if(pageName != null)
				content.append(pageName);
			if(pageDesc != null)
				content
					.append('(')
					.append(pageDesc)
					.append(')');
			content.append("\n");
			content.append("反馈信息：<请在此写下你纠错和反馈>").append("\n\n");
			content.append("userid: ").append(AccountConfig.getUserId()).append("\n");
			content.append("app version: ").append(UpdateApp.getAPIVersionName());

			// ACTION_SENDTO with a mailto: URI limits the choice to mail apps.
			Intent intent = new Intent(Intent.ACTION_SENDTO); 
			intent.setData(Uri.parse("mailto:" + mailTo));
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, content.toString());  
			webView.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			if(webView.getContext() instanceof AndroidDallarelActivity)
				ToastUtil.toastBarWarning( webView.getResources().getString(R.string.wiki_need_mail), null);
		}
	}
	
	
	private void openMapInternal(WebView webView, String latS, String lngS) {
		// Each coordinate falls back to 0 on its own when missing or unparsable: lat "31.2" with
		// no lng gives (31.2, 0).
		double lat = 0;
		double lng = 0;
		try {
			lat = Double.valueOf(latS);
		} catch (NumberFormatException | NullPointerException e) {
		}
		try {
			lng = Double.valueOf(lngS);
		} catch (NumberFormatException | NullPointerException e) {
		}
		
		Intent intent = CommonMapPresenter.buildIntentForNav(webView.getContext(), lat, lng, pageName);
		webView.getContext().startActivity(intent);
	}
	
	
	private void openMap(WebView webView, String latS, String lngS) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse("geo:" + latS+","+lngS));
			webView.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			if(webView.getContext() instanceof AndroidDallarelActivity)
				ToastUtil.toastBarWarning( webView.getResources().getString(R.string.wiki_need_map), null);
		}
	}
	
	private void openUrlInternal(WebView webView, String url) {
		Uri uri = Uri.parse(url);
		if (uri.getScheme() == null) {
			Uri.Builder b = new Uri.Builder();
			b.scheme("http");
			b.encodedPath("//" + url);
			uri = b.build();
		}
		
		Intent intent = ModuleFactory.buildWebViewIntent(webView.getContext(), uri.toString());
		webView.getContext().startActivity(intent);
	}
	
	private void openUrl(WebView webView, String url) {
		try {
			Uri uri = Uri.parse(url);
			if (uri.getScheme() == null) {
				Uri.Builder b = new Uri.Builder();
				b.scheme("http");
				b.encodedPath("//" + url);
				uri = b.build();
			}
			
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addCategory("android.intent.category.BROWSABLE");
			webView.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			if (webView.getContext() instanceof AndroidDallarelActivity)
				ToastUtil.toastBarWarning(
						webView.getResources().getString(R.string.wiki_need_browser), null);
		}
	}
	
	
	
	
	private void resize(WebView webView, String strHeight) {
		int dp;
		try {
			// A missing or non-numeric height makes Integer.valueOf throw NumberFormatException,
			// so the view keeps its size.
			dp = Integer.valueOf(strHeight);
		} catch (NumberFormatException e) {
			return;
		}
		// The height is given in dp and is converted to pixels by screen density: 200 dp at
		// density 2.0 gives 400 px. requestLayout then applies the new height.
		float height = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp, 
				webView.getResources().getDisplayMetrics());
		webView.getLayoutParams().height = (int) height;
		webView.requestLayout();
	}
	
}
