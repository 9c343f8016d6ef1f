/*
 * Shows a map page in a WebView and passes the user's actions on it to the presenter through the
 * Callback interface. onCreate finds the WebView and wraps it in a JavascriptMap, then hands the
 * launching intent to the presenter. setUpMap configures the WebView, registers the JavaScript
 * bridge and the drag listener, and loads the bundled map page. When the page reports it has
 * loaded, onWebPageLoaded tells the presenter, and from then on initMapView can move the map. Back
 * presses, drags and the confirm menu item are forwarded the same way, and each forward happens
 * only when the presenter is a ModifyLocationMapPresenter.
 */
package com.dallarel.app.module.record.view;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.dallarel.activity.R;
import com.dallarel.app.module.record.presenter.ModifyLocationMapPresenter;
import com.dallarel.config.AppConfig;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.ui.javascriptmap.JavascriptMap;
import com.tornerex.lib.ui.javascriptmap.MapOptions;

/**
 * <p>
 *      Title:ModifyLocationMapActivity.java
 * </p>
 * <p>
 *      Description:修改位置的地图
 * </p>
 * 
 */
public class ModifyLocationMapActivity extends TornerexMvpBaseActivity implements JavascriptMap.OnWebPageLoadListener {

    /**
     * Events the presenter receives from this screen; calls made before the presenter is a
     * ModifyLocationMapPresenter are dropped.
     */
    public interface Callback {
        public void onViewInit(Intent i);
        // 地图页面加载完成后，你就可以操作地图了
        public void onWebPageLoaded();
        // 用户拖动了地图
        public void onMapDragStart(double lat, double lng);
        public void onMapDragEnd(double lat, double lng);
        // 用户点击确定
        public void onOkClicked();
        // 用户点了回退
        public void onBackClicked();
    }
    
	private WebView webView;
    private JavascriptMap map;
    /**
     * Used both for the initial map options and again by initMapView, so both places show the same
     * zoom.
     */
    private int zoomLevel = 16;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_location_map);
		// initViews must run first, because setViews builds the JavascriptMap from the WebView it
		// finds.
		initViews();
        setViews();
	}

    @Override
    protected MvpPresenter createPresenter() {
        return new ModifyLocationMapPresenter();
    }

	private void initViews() {
        webView = (WebView) findViewById(R.id.modify_location_webview);
    }

    private void setViews() {
        map = new JavascriptMap(webView);
        // The presenter gets the launching intent here, before any page has been loaded.
        if( presenter != null && presenter instanceof ModifyLocationMapPresenter ) {
            ((Callback)presenter).onViewInit(this.getIntent());
        }
    }
    
    @Override
    public void onWebPageLoaded() {
        if (presenter != null && presenter instanceof ModifyLocationMapPresenter) {
            ((Callback) presenter).onWebPageLoaded();
        }
    }
    
    /**
     * Needs the map built in setViews; the zoom is set before the pan so the map is centred at the
     * final zoom level.
     */
    public void initMapView(double lat, double lng) {
        map.setZoomLevel(zoomLevel);
        map.panTo(lat, lng);
    }

    public void setUpMap() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // setWebContentsDebuggingEnabled exists only from API 19 (KitKat), and it is turned on
        // only for debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Page alerts are shown as short toasts and confirmed at once; returning true tells the
        // WebView the alert is handled, so no dialog appears and the script does not wait.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                result.confirm();
                return true;
            }
        });
        // The bridge is added before loadUrl because a WebView only exposes an interface to pages
        // loaded after it is added; the page script reaches it under the name "markup".
        webView.addJavascriptInterface(map.getJavascriptInterface(), "markup");

        MapOptions mo = new MapOptions();
        mo.setZoomLevel(zoomLevel);
        mo.setCenterLatLng(AppConfig.NO_LOCATION, AppConfig.NO_LOCATION); // 初始设一个不存在的点，待页面加载完成后再panTo
        map.initMap(mo);
        
        map.setOnDragListener(new JavascriptMap.OnDragListener() {
          @Override
          public void onDragStart(double lat, double lng) {
            if (presenter != null && presenter instanceof ModifyLocationMapPresenter) {
                ((Callback) presenter).onMapDragStart(lat, lng);
            }
          }

          @Override
          public void onDragEnd(double lat, double lng) {
            if (presenter != null && presenter instanceof ModifyLocationMapPresenter) {
                ((Callback) presenter).onMapDragEnd(lat, lng);
            }
          }
        });

        // The listener is set before loadUrl so the page-loaded event cannot arrive before anyone
        // is listening.
        map.setOnWebPageLoadListener(this);
        webView.loadUrl("file:///android_asset/javascriptmap/map-simple.html");
    }
    
    @Override
    public void onBackPressed() {
        // super is not called, so leaving the screen on back is up to onBackClicked.
        if (presenter != null && presenter instanceof ModifyLocationMapPresenter) {
            ((Callback) presenter).onBackClicked();
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
	    MenuItem item = menu.findItem(R.id.menu_right);
	    item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if( presenter != null && presenter instanceof ModifyLocationMapPresenter ) {
                    ((Callback)presenter).onOkClicked();
                }
                // Returning false lets the normal menu handling continue after the presenter is
                // told.
                return false;
            }
        });
	    return true;
	}

}
