package com.tornerex.androidloclib.clients;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.tornerex.androidloclib.bean.TornerexLocation;
import com.tornerex.lib.util.debug.Logger;

/**
 * The "TENCENT" client. It takes its fix from the platform LocationManager without switching on
 * any radio of its own: the freshest last known fix of the enabled providers when it is younger
 * than half an hour, else the first fix that reaches the passive provider because another
 * requester (such as the other clients) got one.
 */
public class TencentLocationClient extends AbstractTornerexLocationClient {
	private static final String TAG = "QW_TENCENT LOC log";
	private LocationManager locMgr;
	private PassiveLocationListener passiveListener;

	/**
	 * As with the other clients, type is null while init runs from super().
	 */
	public TencentLocationClient(Context activity) {
		super(activity);
		type = "TENCENT";
	}

	@Override
	public void init() {
		passiveListener = new PassiveLocationListener();
		locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		haveProvider = false;
	}

	@Override
	public void start() {
		if (locMgr == null || passiveListener == null)
			init();
		Logger.log(TAG, "start to get location");
		startTime = System.currentTimeMillis();
		try {
			haveProvider = !locMgr.getProviders(true).isEmpty();
			Location best = null;
			for (String provider : locMgr.getProviders(true)) {
				Location last = locMgr.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			}
			if (best != null && System.currentTimeMillis() - best.getTime() < TornerexLocation.HALF_AN_HOUR) {
				onFix(best);
				return;
			}
			if (locMgr.getAllProviders().contains(LocationManager.PASSIVE_PROVIDER)) {
				locMgr.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, passiveListener,
						Looper.getMainLooper());
			}
		} catch (Exception e) {
			// Missing location permission ends up here: the client gives no fix.
			e.printStackTrace();
		}
	}

	@Override
	public void stop() {
		if (locMgr != null && passiveListener != null) {
			locMgr.removeUpdates(passiveListener);
		}
		this.locMgr = null;
		this.passiveListener = null;
		Logger.log(TAG, "tencent client结束");
	}

	/**
	 * Fills the shared currentLocation from the fix and reports it; one fix per start.
	 */
	private void onFix(Location loc) {
		stop();
		currentLocation.setLat(loc.getLatitude());
		currentLocation.setLng(loc.getLongitude());
		currentLocation.setType(type);
		currentLocation.setLastUpdateTime(System.currentTimeMillis());
		currentLocation.setAccuracy(loc.getAccuracy());
		endTime = System.currentTimeMillis();
		Logger.log(TAG, "location " + currentLocation.toString() + " in " + (endTime - startTime) + "ms");
		if (locationListener != null) {
			locationListener.onLocationChanged(currentLocation);
		}
		startTime = System.currentTimeMillis();
	}

	private class PassiveLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				onFix(loc);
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
