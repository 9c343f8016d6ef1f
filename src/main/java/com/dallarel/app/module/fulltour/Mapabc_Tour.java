/*
 * Shows a route on an AMap 2D map from the "lats", "lons", "zoom" and "current" intent extras.
 * onCreate turns the coordinates into mGeoPoints before initAndSetupMap registers the load
 * listener. When AMap reports it has loaded, drawPolylineByPoints adds a marker per point, joins
 * consecutive points with blue segments, builds initLatLngBounds and then calls zoomIn, which
 * reads those bounds. The map view follows the activity lifecycle, MobclickAgent gets resume and
 * pause events, and the back key finishes the activity.
 */
package com.dallarel.app.module.fulltour;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.dallarel.activity.R;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 
 * @description 详细地图
 * 
 */
public class Mapabc_Tour  extends FragmentActivity implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
AMap.InfoWindowAdapter 
{
	protected AMap aMap;

    protected int currentIndex;

    protected String title;

    protected ArrayList<LatLng> mGeoPoints;

    protected MapView mapView;

    ImageView ivZoomIn;

    /**
     * Running minimum and maximum of the input coordinates; test_init updates them and onCreate
     * sets their start values.
     */
    protected double mRight, mLeft, mTop, mBottom;
    protected int mZoomlevel;

    private LatLngBounds initLatLngBounds;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapabc_tour);
        mapView = (MapView) findViewById(R.id.mapview_google);
        // The MapView must receive onCreate with the saved state before getMap is called on it.
        mapView.onCreate(savedInstanceState);
        Intent intent = getIntent();
        double[] lats = intent.getDoubleArrayExtra("lats");
        double[] lons = intent.getDoubleArrayExtra("lons");
        mZoomlevel = intent.getIntExtra("zoom", 12);
        currentIndex = intent.getIntExtra("current", -1);
        int poi_len = lats.length;
        title = intent.getStringExtra("title");
        ivZoomIn = (ImageView) findViewById(R.id.googlemap_iv_zoomin);
        appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
        // A single point gets the location title; anything else gets the itinerary-map title.
        if(lats.length ==1 ){
            appbar_normal.setTitle("位置");
        }
        else {
            appbar_normal.setTitle("行程地图");
        }
        // The minimums start at Integer.MAX_VALUE and the maximums at -1, so the first point
        // updates them. For example, a first lat of 30 sets mLeft to 30 (30 < MAX) and mRight to
        // 30 (30 > -1).
        mBottom = -1;
        mRight = -1;
        mTop = Integer.MAX_VALUE;
        mLeft = Integer.MAX_VALUE;
        // With no points, the map is set up and marked at its current camera target, and the zoom
        // button gets no listener.
        if (poi_len == 0) {
            double lat = 31.16903934;
            double lng = 121.42302254;
            initAndSetupMap();
            moveToLatlngWhenDefault(lat, lng);
        }
        else {
            mGeoPoints = new ArrayList<LatLng>();
            // The points are filled before the map listener is registered, so onMapLoaded always
            // finds them.
            test_init(lats,lons);
            initAndSetupMap();
 
             ivZoomIn.setOnClickListener(new View.OnClickListener() {
                 @Override public void onClick(View v) {
                     zoomIn();
                 }
             });
            
        }

    }
    private TornerexAppBar appbar_normal;
    /**
     * init and setup map
     */
    private void initAndSetupMap() {
        // The AMap is fetched only once, and setUpMap runs only when getMap returned a map.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        if (aMap != null) {
            setUpMap();
        }
    }
    /**
     * One point centres on it at mZoomlevel, which defaults to 12. Several points fit
     * initLatLngBounds with 10 px padding and then scroll the camera 1 px sideways after 300 ms.
     * Callers only reach this once points exist, because drawing returns early on empty input.
     */
    private void zoomIn() {
            if(mGeoPoints.size()== 1) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mGeoPoints.get(0), mZoomlevel));
            }
            else if (initLatLngBounds != null) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(initLatLngBounds, 10));
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        aMap.moveCamera(CameraUpdateFactory.scrollBy(1, 0));
                    }
                }, 300);
            }
    }


    /**
     * draw route
     */
    private void drawPolylineByPoints(){
            if(mGeoPoints == null || mGeoPoints.size() ==0){
                return ;
            }
            int size = mGeoPoints.size();
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            for(int i =0;i< size;i++){
                aMap.addMarker(new MarkerOptions()
                        .position(mGeoPoints.get(i))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.icon_map_location_blue_48)));
                // Each segment joins point i-1 to point i, so n points give n markers and n-1
                // segments; three points give two segments.
                if(i >0) {
                    aMap.addPolyline((new PolylineOptions())
                            .add(mGeoPoints.get(i-1), mGeoPoints.get(i))
                            .color(Color.BLUE).width(2));
                }
                boundsBuilder.include(mGeoPoints.get(i));
            }
            initLatLngBounds = boundsBuilder.build();
        // The bounds are built before this call, so the multi-point branch of zoomIn can fit them.
        zoomIn();
    }


    /**
     * OnMapLoadedListener implement method when the amap loaded completely
     */
    @Override
    public void onMapLoaded() {
        // Drawing waits for this callback, so markers are added only to a loaded map.
        drawPolylineByPoints();
    }
    
    /**
     * set up the default info of map
     */
    protected void setUpMap() {
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        // The built-in zoom controls are hidden; ivZoomIn acts as the reframe control instead.
        aMap.getUiSettings().setZoomControlsEnabled(false);


        aMap.setOnMapLoadedListener(this);// 设置amap loaded事件监听器
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器

        aMap.setInfoWindowAdapter(this);// 添加显示infowindow监听事件
    }
    
    /**
     * clear the map and mark the current camera target; lat and lng are not used
     */
    private void moveToLatlngWhenDefault(double lat, double lng) {
        CameraPosition cameraPosition = aMap.getCameraPosition();
        LatLng point = new LatLng(cameraPosition.target.latitude,
                cameraPosition.target.longitude);
        // clear removes any existing overlays before the single marker is added.
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(point).icon(
                BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_map_location_blue_48)));

    }

	 @Override public void onResume() {  
	    super.onResume();
	    MobclickAgent.onResume(this);
	    mapView.onResume();
	}  

	  @Override public void onPause() {  
	    super.onPause();
	    MobclickAgent.onPause(this);
	    mapView.onPause();
	}  
	  
    @Override public void onDestroy() {
        // The map view is destroyed before the activity's own teardown.
        mapView.onDestroy();
        super.onDestroy();
    }

    private void back() {
        finish();
    }
    /**
     * Pairs lats[i] with lons[i] into LatLngs appended in input order, widening the four bound
     * fields at each point.
     */
    private void test_init(double[] test_lat,double[] test_lon) {

        int len_lat = test_lat.length;
        int len_lon = test_lon.length;
        int datalen = len_lat > len_lon ? len_lat : len_lon;
        for (int i = 0; i < datalen; i++) {
            LatLng p = new LatLng(test_lat[i], test_lon[i]);
            if (test_lat[i] < mLeft) {
                mLeft = test_lat[i];
            }
            if (test_lon[i] < mTop) {
                mTop = test_lon[i];
            }
            if (test_lat[i] > mRight) {
                mRight = test_lat[i];
            }
            if (test_lon[i] > mBottom) {
                mBottom = test_lon[i];
            }
            mGeoPoints.add(p);
        }
    }

 
   @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Back finishes the activity and reports the key as handled; other keys go to the default
       // handling.
       if (keyCode == KeyEvent.KEYCODE_BACK) {
           back();
       }
       else {
           return super.onKeyDown(keyCode, event);
       }
       return true;
   }

    @Override public boolean onMarkerClick(Marker marker) {
        // Returning false leaves AMap's default marker-click behaviour in place.
        return false;
    }

    /**
     * Both info-window methods return null, so no custom view is supplied.
     */
    @Override public View getInfoWindow(Marker arg0) {
        return null;
    }

    @Override public View getInfoContents(Marker arg0) {
        return null;
    }
}
