/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. It stands
 * for the device: fixes come from Android's LocationManager.
 * start() listens to the GPS provider (when the option opens GPS) and the network provider of
 * the LocationManager, on the main looper; each fix they give reaches the registered
 * BDLocationListeners. No fix, no call. stop() stops listening.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mSystemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!mStarted || location == null) return;
            if (mOption.scanSpan < 1000) stopListening();
            BDLocation bdLocation = new BDLocation(location);
            List<BDLocationListener> listeners;
            synchronized (mListeners) {
                listeners = new ArrayList<BDLocationListener>(mListeners);
            }
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(bdLocation);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener == null) return;
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) mOption = option;
    }

    /**
     * When no fix comes or permission is missing, no listener is ever called here, whereas the
     * Baidu client calls onReceiveLocation with an error location type, so code waiting for any
     * callback waits forever.
     */
    public void start() {
        if (mStarted) return;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return;
        mStarted = true;
        long minTime = Math.max(0, mOption.scanSpan);
        List<String> providers = manager.getAllProviders();
        try {
            if (mOption.openGps && providers.contains(LocationManager.GPS_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, 0,
                        mSystemListener, Looper.getMainLooper());
            }
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, 0,
                        mSystemListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // no location permission: no fix is delivered
            stopListening();
        }
    }

    public void stop() {
        stopListening();
    }

    private void stopListening() {
        mStarted = false;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(mSystemListener);
        }
    }
}
