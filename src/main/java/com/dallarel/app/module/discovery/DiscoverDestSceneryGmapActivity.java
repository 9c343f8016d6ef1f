/*
 * Google map screen for one destination. onCreate reads title, latitude, longitude and zoom level
 * from intent extras (defaults 0.0, 0.0 and 5), builds an info bubble showing the title and adds
 * the map from initMapView. initMapView puts the single point in mPoints, anchors the hidden
 * bubble at it and then defers to the base class. onTap shows the bubble, handleTapOut hides it,
 * and a click on the bubble passes the coordinates to ModuleFactory.directOnMap.
 */
package com.dallarel.app.module.discovery;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.widget.CommonButton;
import com.dallarel.widget.V4LoadingView;

import java.util.ArrayList;

public class DiscoverDestSceneryGmapActivity extends DiscoverGmapBaseActivity {
	
	/**
	 * Intent extra keys a caller sets to open this screen.
	 */
	public static final String DISCOVER_DEST_GMAP_TITLE = "discover_dest_gmap_title";
	public static final String DISCOVER_DEST_GMAP_LAT = "discover_dest_gmap_lat";
	public static final String DISCOVER_DEST_GMAP_LNG = "discover_dest_gmap_lon";
	public static final String DISCOVER_DEST_GMAP_ZOOM_LEVEL = "discover_dest_gmap_zoom_level";
	
	private RelativeLayout markerInfoWindow;
	
	private String title;
	private double mLat;
	private double mLng;
	private int mZoomLevel;
	private boolean isAdd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_map);
		TextView tvTitle = (TextView)findViewById(R.id.title);
		title = getIntent().getStringExtra(DISCOVER_DEST_GMAP_TITLE);
		tvTitle.setText(title);
		V4LoadingView rlLoading = (V4LoadingView)findViewById(R.id.loading);
		rlLoading.loading();
		mLat = getIntent().getDoubleExtra(DISCOVER_DEST_GMAP_LAT, 0.0);
		mLng = getIntent().getDoubleExtra(DISCOVER_DEST_GMAP_LNG, 0.0);
		mZoomLevel = getIntent().getIntExtra(DISCOVER_DEST_GMAP_ZOOM_LEVEL, 5);
		markerInfoWindow = (RelativeLayout)getLayoutInflater().inflate(R.layout.simple_map_window_google, null);
		TextView tv = (TextView)markerInfoWindow.findViewById(R.id.msw_tv_des);
		tv.setText(title);
		markerInfoWindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ModuleFactory.getInstance().directOnMap(DiscoverDestSceneryGmapActivity.this, mLat, mLng);
			}
		});
		CommonButton btnback = (CommonButton)findViewById(R.id.back);
        btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		populateView();
	}
	
	private void populateView() {
		V4LoadingView rlLoading = (V4LoadingView)findViewById(R.id.loading);
		LinearLayout rlData = (LinearLayout)findViewById(R.id.map_container);
		rlLoading.ok();
		rlData.setVisibility(View.VISIBLE);
		rlData.addView(initMapView(mZoomLevel));
	}
	
	@Override
	protected View initMapView(int zoomLevel) {
		// Each call creates a new MapView with the API key from resources.
		mapView = new MapView(this, getResources().getString(R.string.google_api_key));
        initLatLngs();
        MapView.LayoutParams layoutParam = new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT,
                mPoints.get(0), MapView.LayoutParams.BOTTOM_CENTER);
        // MODE_MAP ties the bubble to the geographic point, placed bottom-center on it, so it
        // moves with the map.
        layoutParam.mode = MapView.LayoutParams.MODE_MAP;
        markerInfoWindow.setVisibility(View.INVISIBLE);
        // The bubble is added to a map view only on the first call; later calls only give it new
        // layout params anchored at the point.
        if (isAdd) {
        	markerInfoWindow.setLayoutParams(layoutParam);
        }
        else {
        	mapView.addView(markerInfoWindow, layoutParam);
        	isAdd = true;
        }
        return super.initMapView(zoomLevel);
	}
	
	private void initLatLngs() {
        mPoints = new ArrayList<GeoPoint>();

        mBottom = -1;
        mRight = -1;
        mTop = Integer.MAX_VALUE;
        mLeft = Integer.MAX_VALUE;
        // Degrees become microdegrees for GeoPoint: 39.9 becomes 39900000, and the int cast
        // truncates toward zero.
        int lat = (int) (mLat * 1000000);
        int lng = (int) (mLng * 1000000);
        GeoPoint gp = new GeoPoint(lat, lng);
        if(lat < mLeft){
            mLeft = lat;
        }
        if(lng < mTop){
            mTop = lng;
        }
        if(lat > mRight){
            mRight = lat;
        }
        if(lng > mBottom){
            mBottom = lng;
        }
        mPoints.add(gp);
    }
	
	@Override
	protected boolean onTap(int index) {
		if (markerInfoWindow != null) {
			markerInfoWindow.setVisibility(View.VISIBLE);
		}
		return true;
	}
	
	@Override
	public boolean handleTapOut(GeoPoint p, MapView mapView) {
		if (markerInfoWindow != null) {
			markerInfoWindow.setVisibility(View.INVISIBLE);
		}
		return true;
	}
	
}
