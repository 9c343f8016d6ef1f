/*
 * Uses the platform LocationManager to get one fix. start registers a listener on each enabled GPS
 * and network provider. The first fix from either provider stops both registrations, overwrites
 * the coordinates, accuracy, type and time in currentLocation, and then notifies locationListener.
 * Address fields are not filled here. stop drops the manager and listeners, so the next start
 * rebuilds them through init.
 */
package com.tornerex.androidloclib.clients;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.tornerex.lib.util.debug.Logger;

import java.util.List;

public class GoogleLocationClient extends AbstractTornerexLocationClient {
	private static final String TAG = "QW_GOOGLE LOC log";
	private LocationManager GoogleLocMgr;
	private GoogleLocationListener googleGpsListener;
	private GoogleLocationListener googleNetWorkListener;

	public GoogleLocationClient(Context activity) {
		super(activity);
		type = "GOOGLE";
	}

	/**
	 * Google client的init
	 */
	@Override
	public void init() {
		googleGpsListener = new GoogleLocationListener();
		googleNetWorkListener = new GoogleLocationListener();
		/**
		 * Google
		 */
		GoogleLocMgr = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		haveProvider = false;
	}

	@Override
	public void start() {
		// After stop both fields are null, so start rebuilds them here.
		if (GoogleLocMgr == null || googleGpsListener == null)
			init();
		Logger.log(TAG, "start to get location");
		startTime = System.currentTimeMillis();
		List<String> allproviders = GoogleLocMgr.getAllProviders();
		for(String string:allproviders){
			Logger.log(TAG, "google provider :" +string);
		}
		try {
			// getProviders(true) lists only enabled providers, and updates are requested at most
			// every 10,000 ms or 10 m. Without location permission the request throws, and the
			// catch below prints and swallows the exception.
			if (GoogleLocMgr
					.getProviders(true).contains(LocationManager.GPS_PROVIDER)) {
				GoogleLocMgr.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 10000, 10,//时间单位为毫秒，距离单位为米
						googleGpsListener);
			}
			if (GoogleLocMgr
					.getProviders(true).contains(LocationManager.NETWORK_PROVIDER)) {
				// haveProvider becomes true only when the network provider is enabled; GPS alone
				// leaves it false.
				if (GoogleLocMgr
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					haveProvider = true;
				}
				GoogleLocMgr.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 10000, 10,//时间单位为毫秒，距离单位为米
						googleNetWorkListener);
			}
			if (!GoogleLocMgr
					.getProviders(true).contains(LocationManager.GPS_PROVIDER)) {
				if (!GoogleLocMgr
						.getProviders(true).contains(
								LocationManager.NETWORK_PROVIDER)) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stop() {
		if (GoogleLocMgr != null) {
			// Both listeners lead to the same stop, so removing both ends the session whichever
			// provider answered first.
			GoogleLocMgr.removeUpdates(googleGpsListener);
			GoogleLocMgr.removeUpdates(googleNetWorkListener);
		}
		this.GoogleLocMgr=null;
		this.googleGpsListener=null;
		this.googleNetWorkListener=null;
		Logger.log(TAG, "google client结束");
	}
	/**
	 * 谷歌定位回调
	 */
	private class GoogleLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				// The first fix from either provider ends both registrations; city, address and
				// the other text fields keep their earlier values.
				stop();
				double latitude = loc.getLatitude();
				double longitude = loc.getLongitude();
				currentLocation.setLat(latitude);
				currentLocation.setLng(longitude);
				// type is the client's own field, which is GOOGLE unless setType changed it.
				currentLocation.setType(type);
				currentLocation.setLastUpdateTime(System.currentTimeMillis());
				currentLocation.setAccuracy(loc.getAccuracy());
				Logger.log(TAG, "谷歌获取定位成功，google map location" + currentLocation.toString());
				endTime =System.currentTimeMillis();				
				Logger.log(TAG, "谷歌定位结束，共消耗：" + (endTime -startTime) +"ms");
				if(locationListener!=null){
					locationListener.onLocationChanged(currentLocation);
				}
				startTime = System.currentTimeMillis();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
}
