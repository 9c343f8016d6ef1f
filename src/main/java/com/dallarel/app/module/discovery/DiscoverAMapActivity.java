/*
 * Map screen on the AMap 2D SDK whose marker info window is one layout, inflated once in onCreate
 * and reused for every marker. getInfoWindow fills that layout and sets its click to send the
 * first point's coordinates to ModuleFactory.directOnMap. onMarkerClick closes an open window.
 */
package com.dallarel.app.module.discovery;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.fulltour.Mapabc_Tour;

public class DiscoverAMapActivity extends Mapabc_Tour {
	
	private RelativeLayout markerInfoWindow;
    
    @Override
    public View getInfoWindow(Marker marker) {
		TextView tv = (TextView) markerInfoWindow.findViewById(R.id.msw_tv_des);
		// Every marker's window uses the first point in mGeoPoints, not the tapped marker's
		// position; the click listener is replaced on each call so it captures that point.
		final LatLng point = mGeoPoints.get(0);
		tv.setText(title);
		markerInfoWindow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ModuleFactory.getInstance().directOnMap(DiscoverAMapActivity.this, point.latitude, point.longitude);
			}
		});
		return markerInfoWindow;
	}
    
    @Override
    public View getInfoContents(Marker marker) {
		return null;
	}
    
    @Override
    public boolean onMarkerClick(Marker marker) {
		// A tap on a marker whose window is open closes it and returns true to consume the tap;
		// returning false leaves the tap to the map's default handling.
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
			return true;
		}
		return false;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	markerInfoWindow = (RelativeLayout)getLayoutInflater().inflate(R.layout.map_simple_window, null);
    }

}
