/*
 * Hosts the add-point form over a WebView-based JavascriptMap instead of a native map view.
 * onCreate inflates the map layout into map_container and keeps its WebView. It then reads the
 * Intent, sets up an AddPoiDelegate over the content view, and configures the map last, so the
 * delegate exists before any drag callback can reach it. When a drag ends, the reported
 * coordinates replace the delegate's position, which is what the form submits.
 */
package com.dallarel.app.module.record;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dallarel.activity.R;
import com.tornerex.lib.ui.javascriptmap.JavascriptMap;
import com.tornerex.lib.ui.javascriptmap.MapOptions;

public class AddPoiJavaScriptActivity extends FragmentActivity{
	
	/**
	 * Zoom level the map starts at.
	 */
	public static final int DEFAULT_ZOOM = 16;
    private double lat;
    private double lng;
    private JavascriptMap map;
    private int type;
    private WebView webView;
    private AddPoiDelegate mDelegate;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.add_poi_main);
        // The WebView is looked up here, before setUpMap, which needs it.
        View mapChild = getLayoutInflater().inflate(R.layout.add_poi_javascript, null);
		RelativeLayout container = (RelativeLayout)findViewById(R.id.map_container);
		container.addView(mapChild);
        webView = (WebView) mapChild.findViewById(R.id.webView);
        readParameters();
        setUpDelegate();
        setUpMap();
	}
	
	private void readParameters(){
		type = getIntent().getIntExtra("type", -1);
        lat = getIntent().getDoubleExtra("lat", -1);
        lng = getIntent().getDoubleExtra("lng", -1);
	}
	
	private void setUpDelegate(){
		mDelegate = new AddPoiDelegate(this,findViewById(android.R.id.content));
		mDelegate.setType(type);
		mDelegate.setPosition(lat, lng);
		mDelegate.setupView();
	}
	
    private void setUpMap() {
        map = new JavascriptMap(webView);
    	WebSettings webSetting = webView.getSettings();
    	webSetting.setJavaScriptEnabled(true);
        // setWebContentsDebuggingEnabled exists only from KitKat on, hence the version check; a
        // release build leaves it off.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // A JavaScript alert() from the page appears as a short toast; confirm() lets the script
        // continue, and returning true suppresses the default dialog.
        webView.setWebChromeClient(new WebChromeClient(){
        	@Override
        	public boolean onJsAlert(WebView view, String url, String message,
        			JsResult result) {
        		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        		result.confirm();
        		return true;
        	}
        });
        
        // The bridge is registered under the name markup before the page is loaded, so script in
        // the page can reach it from the start.
        webView.addJavascriptInterface(map.getJavascriptInterface(), "markup");
        MapOptions mapOptions = new MapOptions();
        mapOptions.setZoomLevel(DEFAULT_ZOOM);
        // The map starts centred on the Intent coordinates, which are -1, -1 when the extras are
        // missing.
        mapOptions.setCenterLatLng(lat, lng);
        map.initMap(mapOptions);
        
        map.setOnDragListener(new JavascriptMap.OnDragListener() {
			
			// Only the end of a drag updates the delegate; intermediate positions are ignored.
			@Override
			public void onDragStart(double lat, double lng) {
				
			}
			
			@Override
			public void onDragEnd(double lat, double lng) {
				mDelegate.setPosition(lat, lng);
			}
		});
        // Loads the bundled HTML map page from the app's assets, after the settings, client and
        // bridge above are in place.
        webView.loadUrl("file:///android_asset/javascriptmap/map-simple.html");
    }

}
