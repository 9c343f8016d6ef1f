/*
 * Hosts the add-point form on a MapActivity. It reads the type and coordinates from the Intent,
 * builds an AddPoiDelegate over the whole content view, then inflates a map into map_container and
 * pans it to the starting point. Each time a touch ends, the map centre becomes the delegate's
 * position, so the point submitted is wherever the user left the map.
 */
package com.dallarel.app.module.record;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.dallarel.activity.R;

public class AddPoiGoogleActivity extends MapActivity{
	private double lat;
	private double lng;
	private MapView mapView;
	private int type;
	private AddPoiDelegate mDelegate;
	private MapController mapController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_poi_main);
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
	
	private void setUpMap(){
		View mapChild = getLayoutInflater().inflate(R.layout.add_poi_google, null);
		RelativeLayout container = (RelativeLayout)findViewById(R.id.map_container);
		container.addView(mapChild);
		mapView = (MapView)container.findViewById(R.id.mapview);
		mapController = mapView.getController();
		mapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				final int action = event.getAction();
				switch(action){
				case MotionEvent.ACTION_UP :
					GeoPoint center = getCenterPoint();
					// E6 values are micro-degrees, e.g. 39904200 / 1000000d gives 39.9042.
					mDelegate.setPosition(center.getLatitudeE6()/1000000d, center.getLongitudeE6()/1000000d);
				}
				// Returning false leaves the event to the map, so panning still works.
				return false;
			}
		});
		// Converts degrees to micro-degrees by truncating, e.g. 116.4074 becomes 116407400;
		// missing extras give the point -1, -1.
		GeoPoint currentPoint = new GeoPoint((int)(lat*1E06),(int)(lng*1E06));
		updateCurrentPoint(currentPoint);
	}
	
	private void updateCurrentPoint(GeoPoint p){
		mapController.animateTo(p);
		
	}
	
	private GeoPoint getCenterPoint(){
		return mapView.getMapCenter();
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
}
