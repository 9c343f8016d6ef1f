/*
 * Shows one named point on an AMap 2D map and lets the user hand it to an external map app for
 * directions. Callers use the static startActivity, which parses text coordinates into a
 * LatLngName and passes it as a Parcelable extra. onCreate reads the extra back, sets up the map
 * and registers this activity as its listener. Once the map reports it has loaded, a marker is
 * placed with its info window already open, and tapping that window fires a geo: view intent. Each
 * activity lifecycle callback is forwarded to the MapView.
 */
package com.dallarel.app.module.discoversticker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dallarel.activity.R;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;

public class AMapForDirectionActivity extends AndroidDallarelActivity
                                      implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter{

	/**
	 * Hosts the map; onCreate, onResume, onPause, onSaveInstanceState and onDestroy of this
	 * activity each forward to the matching MapView method.
	 */
	private MapView mapView;
	private AMap amap;
	
	/**
	 * Point to display, read from the ARG_LATLNGNAME extra in onCreate; drawLines and both
	 * info-window methods dereference it, so the activity has to be started with that extra, as
	 * the static startActivity does.
	 */
	private LatLngName paraLatLngName;
	public static final String ARG_LATLNGNAME = "latlngName";
	
	/**
	 * A single inflated view shared by every info-window request; each request rewrites its text
	 * and click listener instead of inflating a new one.
	 */
	private RelativeLayout markerInfoWindow ;
	@Override
	protected int getRootIdForClean() {
		return 0;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.product_map_amap_main);
		paraLatLngName = getIntent().getParcelableExtra(ARG_LATLNGNAME);
		mapView = (MapView)findViewById(R.id.pmam_map);
		// Forwards creation and the saved state to the MapView, as the AMap SDK expects before the
		// map is used.
		mapView.onCreate(savedInstanceState);
		markerInfoWindow = (RelativeLayout) getLayoutInflater().inflate(R.layout.map_simple_window, null);
		if(amap == null){
			amap = mapView.getMap();
		}
		amap.setMapType(AMap.MAP_TYPE_NORMAL);
		//没有缩放按钮
		amap.getUiSettings().setZoomControlsEnabled(false);
		// With these registrations the marker is drawn only after onMapLoaded, and marker taps and
		// info-window requests come back to this activity.
		amap.setOnMapLoadedListener(this);
		amap.setOnMarkerClickListener(this);
		amap.setInfoWindowAdapter(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Places one marker at the passed point, titled with its name, centres the camera there at
	 * zoom level 10 and opens the info window at once, so the tap target shows without a marker
	 * click.
	 */
	private void drawLines() {
		LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
		LatLng latlng = new LatLng(paraLatLngName.getLat(), paraLatLngName.getLng());
		Marker marker = amap.addMarker(new MarkerOptions().position(latlng)
				.title(paraLatLngName.getName())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_location_blue_64)));
		amap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 10));
		marker.showInfoWindow();
	}
	

	@Override
	public void onMapLoaded() {
		drawLines();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if(marker.isInfoWindowShown()){
			marker.hideInfoWindow();
			return true;
		}
		return false;
	}
	
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public View getInfoContents(Marker marker) {
		TextView des = (TextView) markerInfoWindow.findViewById(R.id.msw_tv_des);
		des.setText(paraLatLngName.getName());
		return markerInfoWindow;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		TextView des = (TextView) markerInfoWindow.findViewById(R.id.msw_tv_des);
		des.setText(paraLatLngName.getName());
		markerInfoWindow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				directOnMap(marker.getPosition().latitude, marker.getPosition().longitude);
			}
		});
		return markerInfoWindow;
	}
	
	/**
	 * Builds a geo URI with the point as both location and query, e.g. lat 31.2, lng 121.5 gives
	 * geo:31.2,121.5?q=31.2,121.5; if no installed app handles it, a toast is shown instead of
	 * letting the exception escape.
	 */
	private void directOnMap(double lat, double lng) {
		try{
	        Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q="+lat+","+lng));
	        startActivity(call);
		}catch(ActivityNotFoundException ex){
			ToastUtil.toastMsg(R.string.hint_no_drive_app);
		}
    }
	
	/**
	 * Entry point for callers that hold coordinates as text; values that fail to parse become 0
	 * through LatLngName.getDouble.
	 */
	public static void startActivity(Context mContext, String name, String lat, String lng){
		Intent intent =  new Intent(mContext,AMapForDirectionActivity.class);
		LatLngName p =  new LatLngName(name, lat, lng);
		intent.putExtra(ARG_LATLNGNAME,p);
		mContext.startActivity(intent);
	}
	
	/**
	 * Parcelable carrier for a name and a coordinate pair, used to pass the point through the
	 * Intent.
	 */
	public static class LatLngName implements Parcelable{
		
		private String name;
		private double lat, lng;
		
		public LatLngName(String name, double lat, double lng){
			this.name = name;
			this.lat = lat;
			this.lng = lng;
		}
		
		public LatLngName(String name, String lat, String lng){
			this.name = name;
			this.lat = getDouble(lat);
			this.lng = getDouble(lng);
		}
		
		/**
		 * Parses with Float.valueOf and returns 0 on any exception, so null or non-numeric text
		 * ends up as coordinate 0.
		 */
		public double getDouble(String d){
			double value = 0;
			try{
				value = Float.valueOf(d);
			}catch(Exception e){
			}
			return value;
		}
		
		public LatLngName(){
			
		}
		
		public double getLat() {
			return lat;
		}
		public void setLat(double lat) {
			this.lat = lat;
		}
		public double getLng() {
			return lng;
		}
		public void setLng(double lng) {
			this.lng = lng;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		public static final Creator<LatLngName> CREATOR = new Creator<LatLngName>() {

			@Override
			public LatLngName createFromParcel(Parcel source) {
				// Reads the fields in the order writeToParcel writes them (lat, lng, then name);
				// changing one order without the other corrupts the restored point.
				LatLngName mLatLngName = new LatLngName();
				mLatLngName.lat = source.readDouble(); 
				mLatLngName.lng = source.readDouble(); 
				mLatLngName.name = source.readString();
				return mLatLngName;
			}

			@Override
			public LatLngName[] newArray(int size) {
				return new LatLngName[size];
			}

		};
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeDouble(lat);
			dest.writeDouble(lng);
			dest.writeString(name);
		}

	}
	
	

}
