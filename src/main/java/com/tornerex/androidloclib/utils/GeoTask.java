package com.tornerex.androidloclib.utils;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.tornerex.androidloclib.TornerexLocationManager;
import com.tornerex.androidloclib.bean.TornerexLocation;
import com.tornerex.lib.util.ApplicationUtil;
import com.tornerex.lib.util.debug.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the address of a location's coordinates with the platform Geocoder off the main
 * thread, fills country, province, city, district, street and address into that same location
 * object on the main thread, then hands it to the listener. When no address is found the location
 * is handed on unchanged.
 */
public class GeoTask extends AsyncTask<TornerexLocation, Void, Address> {
    private static final String TAG = "GeoTask";

    private TornerexLocation location;
    private TornerexLocationManager.LocationReGeoListener listener;

    public void setListener(TornerexLocationManager.LocationReGeoListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the shared thread pool, so the lookup does not queue behind other tasks.
     */
    public final AsyncTask<TornerexLocation, Void, Address> executeTask(TornerexLocation location) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, location);
    }

    @Override
    protected Address doInBackground(TornerexLocation... params) {
        location = params[0];
        if (location == null || !location.hasLocation() || !Geocoder.isPresent()) {
            return null;
        }
        try {
            Geocoder geocoder = new Geocoder(ApplicationUtil.getContext(), Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(location.getLat(), location.getLng(), 1);
            return (addresses == null || addresses.isEmpty()) ? null : addresses.get(0);
        } catch (IOException e) {
            Logger.log(TAG, e);
        } catch (IllegalArgumentException e) {
            Logger.log(TAG, e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Address address) {
        if (address != null && location != null) {
            location.setCountry(address.getCountryName());
            location.setProvince(address.getAdminArea());
            String city = address.getLocality();
            location.setCity(city != null ? city : address.getSubAdminArea());
            location.setDistrict(address.getSubLocality());
            location.setStreet(address.getThoroughfare());
            if (address.getMaxAddressLineIndex() >= 0) {
                location.setAddress(address.getAddressLine(0));
            }
        }
        if (listener != null) {
            listener.finished(location);
        }
    }
}
