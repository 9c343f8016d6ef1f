/*
 * Hosts an AMap 2D map inside the add-POI screen and keeps an AddPoiDelegate told where the map
 * centre is. onCreate reads type, lat and lng from the launching intent and passes them to the
 * delegate, which sets up the rest of the screen. It then animates the camera to that point and
 * pushes the centre back to the delegate on every camera change. The MapView is given each
 * lifecycle callback the activity receives.
 */
package com.dallarel.app.module.record;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.dallarel.activity.R;

public class AddPoiMapabcActivity extends FragmentActivity {

    private int type;
    private double lat;
    private double lng;
    
    private MapView mapView;
    private AMap aMap;
    private AddPoiDelegate mDelegate;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_poi_main);
        
        // The map layout is inflated with no parent and then attached to map_container by hand.
        View map = getLayoutInflater().inflate(R.layout.add_poi_mapabc, null);
        RelativeLayout mapContainer = (RelativeLayout) findViewById(R.id.map_container);
        mapContainer.addView(map);
        
        mapView = (MapView) map.findViewById(R.id.mapview);
        // The MapView needs this onCreate call with the saved state before getMap is used in
        // setUpMap.
        mapView.onCreate(savedInstanceState);
        
        // Order matters: the intent values must be read before the delegate is given them, and the
        // delegate must exist before a camera change can report to it.
        readParameters();
        setUpDelegate();
        setUpMap();
    }
    
    private void readParameters() {
        // Each value falls back to -1 when the launching intent lacks that extra.
        type = getIntent().getIntExtra("type", -1);
        lat = getIntent().getDoubleExtra("lat", -1);
        lng = getIntent().getDoubleExtra("lng", -1);
    }
    
    private void setUpDelegate() {
        mDelegate = new AddPoiDelegate(this, findViewById(android.R.id.content));
        mDelegate.setType(type);
        mDelegate.setPosition(lat, lng);
        mDelegate.setupView();
    }

    private void setUpMap() {
        aMap = mapView.getMap();
        
        if (aMap != null) {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            // onCameraChange fires as the camera moves, so the delegate tracks the centre
            // continuously. This includes the opening animation from updateCurrentPoint. The
            // finish callback does nothing.
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChangeFinish(CameraPosition position) {
                }
                @Override
                public void onCameraChange(CameraPosition position) {
                    CameraPosition point = getCenterPoint();
                    mDelegate.setPosition(point.target.latitude, point.target.longitude);
                }
            });
        }
        
        updateCurrentPoint(lat, lng);
    }
    
    private void updateCurrentPoint(double lat, double lng) {
        // Centres on the given point at zoom 16 and animates there over 1000 ms with no completion
        // callback.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(lat,lng)).zoom(16).build();
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),1000,null);
    }
    
    /**
     * The returned position's target is the map centre, which the camera listener reads as the
     * chosen point.
     */
    public CameraPosition getCenterPoint() {
        return aMap.getCameraPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

}
