/*
 * Couples Java code with a map page shown in a WebView. Java-to-page calls build "javascript:"
 * URLs that invoke page functions such as update, addMarker, setCenter, panTo and fitBounds. The
 * page calls back through the MyJavascriptInterface instance from getJavascriptInterface. A
 * marker's position in mMarkerList is the index handed to the page, so both sides name markers by
 * that number. Center and zoom are cached from both directions, and page callbacks are posted
 * through a Handler to the thread that created this object; initMap must precede the page's option
 * queries.
 */
package com.tornerex.lib.ui.javascriptmap;

import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tornerex.lib.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public 

class JavascriptMap {

    /**
     * Read by the getOptions methods when the page asks where to start; stays null until initMap
     * is called.
     */
    protected MapOptions mapOptions;

    /**
     * This class never loads this page itself; the WebView must be showing it before any
     * javascript: call has a function to reach.
     */
    public static final String MAP_URL = "file:///android_asset/javascriptmap/map-simple.html";


    /**
     * Fired on the handler thread after the page reports a new center or zoom, once the cached
     * values are already updated.
     */
    public static
    interface OnCameraChangeListener {
        public void onCenterChanged(double lat, double lng);
        public void onZoomChanged(int zoomLevel);
    }

    protected OnCameraChangeListener mOnCameraChangeListener;

    public static
    interface OnWebPageLoadListener {
        public void onWebPageLoaded();
    }

    protected OnWebPageLoadListener  mOnWebPageLoadListener;

    public static
    interface OnMapClickListener {
        public void onMapClick(double lat, double lng);
    }

    protected OnMapClickListener mOnMapClickListener;

    public static
    interface OnMarkerClickListener {
        public void onMarkerClick(Marker marker);
    }

    protected OnMarkerClickListener mOnMarkerClickListener;

    public static
    interface OnDragListener {
        public void onDragStart(double newLat, double newLng);
        public void onDragEnd(double newLat, double newLng);
    }

    protected OnDragListener mOnDragListener;

    /**
     * -1 means no selection; only setSelection changes it, and only to an index within
     * mMarkerList.
     */
    protected int selection = -1;

    /**
     * Mirror of the last center either sent to the page or reported by it; panTo with an array
     * leaves it unchanged.
     */
    protected double centerLat;
    protected double centerLng;
    protected int mZoomLevel;

    protected WebView mWebView;

    protected MyJavascriptInterface mInterface = new MyJavascriptInterface();

    /**
     * Created with no Looper argument, so it binds to the creating thread's Looper, and
     * constructing this class on a thread without one throws.
     */
    protected Handler mHandler = new Handler();

    /**
     * List position is the marker's id on the page: addMarker sends it, and onMarkerClick from the
     * page maps it back here.
     */
    protected List<Marker> mMarkerList = new ArrayList<Marker>();

    public
    JavascriptMap(WebView webView) {
        mWebView= webView;
    }

    public
    MyJavascriptInterface getJavascriptInterface() {
        return mInterface;
    }

    public
    void initMap(MapOptions mapOptions) {
        this.mapOptions = mapOptions;
    }

    public
    void update() {
        Log.d("onClick", "");
        // WebView calls such as loadUrl must happen on the UI thread; from the bridge thread use
        // the interface's update, which posts first.
        mWebView.loadUrl("javascript:update()");
    }

    public
    void addMarker(Marker marker) {
        mMarkerList.add(marker);
        // Taken after the add, so the first marker gets 0 and the third gets 2, matching its list
        // position for later lookups.
        int index = mMarkerList.size() - 1;
        mWebView.loadUrl("javascript:addMarker("
                + marker.toJSON() + "," + index + ")");
    }

    public
    void clearAllMarkers() {
        mMarkerList.clear();
        // Clearing both sides together keeps indices aligned, and the next addMarker starts again
        // at 0.
        mWebView.loadUrl("javascript:clearAllMarkers()");
    }

    public
    void setZoomLevel(int zoomLevel) {
        this.mZoomLevel = zoomLevel;
        mWebView.loadUrl("javascript:setZoomLevel("
                + zoomLevel + ")");
    }

    public
    void setCenter(double lat, double lng) {
        this.centerLat = lat;
        this.centerLng = lng;
        // Doubles are joined with Java's default formatting, so 31.2 becomes "31.2" and 0.0001
        // becomes "1.0E-4", a form JavaScript also parses.
        mWebView.loadUrl("javascript:setCenter("
                + lat + "," + lng + ")");
    }

    public
    void panTo(double lat, double lng) {
        this.centerLat = lat;
        this.centerLng = lng;
        mWebView.loadUrl("javascript:panTo("
                + lat + "," + lng + ")");
    }

    public
    void panTo(LatLng latLng) {
        this.centerLat = latLng.lat;
        this.centerLng = latLng.lng;
        mWebView.loadUrl("javascript:panTo("
                + centerLat + "," + centerLng + ")");
    }

    public
    void panTo(LatLng latLngs[]) {
        // The whole array is serialized and passed to the page's fitBounds, so the cached center
        // is not touched here.
        String json = GsonUtil.toGson(latLngs);
        mWebView.loadUrl("javascript:fitBounds("
                + json + ")");
    }



    public
    double getCenterLat() {
        return centerLat;
    }

    public
    double getCenterLng() {
        return centerLng;
    }

    public
    void setSelection(int index) {
        // Indices outside the list, including -1, are ignored. A valid index fires the marker
        // listener synchronously on the caller's thread, unlike a click from the page, which is
        // posted.
        if (index >= 0 && index < mMarkerList.size()) {
            selection = index;
            if (mOnMarkerClickListener != null) {
                mOnMarkerClickListener.onMarkerClick(mMarkerList.get(index));
            }
        }
    }

    public
    int getSelection() {
        return selection;
    }


    public
    void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public
    void setOnWebPageLoadListener(OnWebPageLoadListener listener) {
        mOnWebPageLoadListener = listener;
    }

    public
    void setOnMarkerClickListener(final OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public
    void setOnDragListener(final OnDragListener listener) {
        mOnDragListener = listener;
    }

    /**
     * The annotated methods are the ones the page can call; WebView runs them on its own bridge
     * thread rather than the UI thread, which is why listener calls are posted through mHandler.
     */
    public
    class MyJavascriptInterface {

        @JavascriptInterface
        public
        void log(String msg) {
            Log.d("MyJavascriptInterface", msg);
        }

        @JavascriptInterface
        public
        double getOptionsLat() {
            // Throws a NullPointerException if initMap has not set mapOptions yet.
            Log.d("getOptionsLat", mapOptions.getLat() + "");
            return mapOptions.getLat();
        }

        @JavascriptInterface
        public
        double getOptionsLng() {
            return mapOptions.getLng();
        }

        @JavascriptInterface
        public
        int getOptionsZoom() {
            return mapOptions.getZoomLevel();
        }

        @JavascriptInterface
        public
        String getMarkers() {
            // Only title, lat and lng are sent, not the icon that toJSON would include. If put
            // rejects a value, for example a NaN coordinate, the JSONException is caught and an
            // empty string is returned.
            JSONArray ja = new JSONArray();
            String json = "";
            try {
                for (final Marker marker : mMarkerList) {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("title", marker.title);
                    jsonObject.put("lat", marker.lat);
                    jsonObject.put("lng", marker.lng);
                    ja.put(jsonObject);

                }
                json = ja.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        @JavascriptInterface
        public
        void onCenterChanged(final double lat, final double lng) {
            Log.d("onCenterChanged()", lat + " " + lng);
            // The cache is updated on the bridge thread before the post, so getCenterLat returns
            // the new value even before the listener runs.
            centerLat = lat;
            centerLng = lng;
            if (mOnCameraChangeListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mOnCameraChangeListener.onCenterChanged(lat, lng);
                    }
                });
            }
        }

        @JavascriptInterface
        public
        void onZoomChanged(final int newZoomLevel) {
            Log.d("onZoomChanged()", newZoomLevel + "");
            mZoomLevel = newZoomLevel;
            if (mOnCameraChangeListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mOnCameraChangeListener.onZoomChanged(newZoomLevel);
                    }
                });
            }
        }

        @JavascriptInterface
        public
        void onDragStart(final double lat, final double lng) {
            Log.d("onDragStart", "");
            centerLat = lat;
            centerLng = lng;
            if (mOnDragListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mOnDragListener.onDragStart(lat, lng);
                    }
                });
            }
        }

        @JavascriptInterface
        public
        void onDragEnd(final double lat, final double lng) {
            Log.d("onDragEnd", "");
            centerLat = lat;
            centerLng = lng;
            if (mOnDragListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mOnDragListener.onDragEnd(lat, lng);
                    }
                });
            }
        }


        @JavascriptInterface
        public
        void onWebPageLoaded() {
            if (mOnWebPageLoadListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mOnWebPageLoadListener.onWebPageLoaded();
                    }
                });
            }
        }

        @JavascriptInterface
        public
        void onMapClick(final double lat, final double lng) {
            if (mOnMapClickListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mOnMapClickListener.onMapClick(lat, lng);
                    }
                });
            }
        }

        @JavascriptInterface
        public
        void onMarkerClick(final int index) {
            if (mOnMarkerClickListener != null) {
                // The index is read only inside the posted run, so if markers were cleared in
                // between, get throws and the exception is just printed. A page click does not
                // change selection.
                Log.d("onMarkerClick", "index: " + index);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mOnMarkerClickListener.onMarkerClick(mMarkerList.get(index));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void onInfoWindowClicked(String title) {
            // Only logs the title; no listener is notified.
            Log.d("onInfoWindowClicked", "title: " + title);
        }


        //shell interface below this

        public
        void update() {
            // Posting moves loadUrl onto the handler's thread, so this can be called from the
            // bridge thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:update()");
                }
            });
        }

    }


}
