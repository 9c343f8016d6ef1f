package com.tornerex.androidloclib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.tornerex.androidloclib.TornerexLocationManager;
import com.tornerex.androidloclib.bean.TornerexLocation;
import com.tornerex.androidloclib.clients.AbstractTornerexLocationClient;
import com.tornerex.androidloclib.interfaces.TornerexLocationListener;
import com.tornerex.lib.util.debug.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one location request for TornerexLocationManager: starts every client in its client list
 * and takes the first fix any of them reports. That fix becomes the manager's current location,
 * is stored as the last known location and is announced with LOCATED_ACTION. With no fix within
 * the manager's delay time (or no client at all) the request fails: the status turns to failed and
 * LOCATED_ACTION_FAILED is sent. Either way the clients are stopped and the service stops itself.
 */
public class LocationService extends Service implements TornerexLocationListener {
	private static final String TAG = "LocationService";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AbstractTornerexLocationClient> clients = new ArrayList<AbstractTornerexLocationClient>();
	private boolean requesting;

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			onFailed();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!requesting) {
			requesting = true;
			clients.clear();
			clients.addAll(TornerexLocationManager.INSTANCE.getMapClientList());
			if (clients.isEmpty()) {
				onFailed();
			} else {
				for (AbstractTornerexLocationClient client : clients) {
					client.setLocationListener(this);
					client.start();
				}
				handler.postDelayed(timeout, TornerexLocationManager.INSTANCE.getDelaytime());
			}
		}
		return START_NOT_STICKY;
	}

	/**
	 * Clients report on their own threads; the fix is copied at once and handled on the main
	 * thread.
	 */
	@Override
	public void onLocationChanged(TornerexLocation location) {
		if (location == null || !location.hasLocation()) return;
		final TornerexLocation fix = new TornerexLocation();
		fix.copy(location);
		fix.setLatLng(location.getLat(), location.getLng());
		fix.setType(location.getType());
		fix.setAccuracy(location.getAccuracy());
		fix.setLastUpdateTime(location.getLastUpdateTime());
		handler.post(new Runnable() {
			@Override
			public void run() {
				onLocated(fix);
			}
		});
	}

	private void onLocated(TornerexLocation fix) {
		if (!requesting) return;
		requesting = false;
		handler.removeCallbacks(timeout);
		Logger.log(TAG, "located " + fix.getStoredLog());
		TornerexLocationManager.INSTANCE.setCurrentLocation(fix);
		TornerexLocationManager.INSTANCE.resetLocatedStatus();
		fix.storeLocationData(getApplicationContext());
		sendBroadcast(new Intent(TornerexLocationManager.LOCATED_ACTION));
		stopSelf();
	}

	private void onFailed() {
		if (!requesting) return;
		requesting = false;
		handler.removeCallbacks(timeout);
		Logger.log(TAG, "no location within " + TornerexLocationManager.INSTANCE.getDelaytime() + "ms");
		TornerexLocationManager.INSTANCE.updateLocatedStatusFailed();
		sendBroadcast(new Intent(TornerexLocationManager.LOCATED_ACTION_FAILED));
		stopSelf();
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(timeout);
		for (AbstractTornerexLocationClient client : clients) {
			client.setLocationListener(null);
			try {
				client.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		clients.clear();
		// Stopped from outside (stopRequestLocation) while still waiting.
		requesting = false;
		super.onDestroy();
	}
}
