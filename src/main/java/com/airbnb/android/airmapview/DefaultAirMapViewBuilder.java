/*
 * Picks a map view builder by whether Google Play Services is usable; the Context constructor
 * checks this once and stores the answer, and both builder methods read that stored flag. The
 * no-argument builder falls back to the web builder, while the typed builder refuses NATIVE when
 * Play Services is missing.
 */
package com.airbnb.android.airmapview;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class DefaultAirMapViewBuilder {
    private boolean isGooglePlayServicesAvailable;

    public DefaultAirMapViewBuilder(Context context) {
        this(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS);
    }

    public DefaultAirMapViewBuilder(boolean isGooglePlayServicesAvailable) {
        this.isGooglePlayServicesAvailable = isGooglePlayServicesAvailable;
    }

    public AirMapViewBuilder builder() {
        return isGooglePlayServicesAvailable ? new NativeAirMapViewBuilder() : new WebAirMapViewBuilder();
    }

    public AirMapViewBuilder builder(AirMapViewTypes type) {
        switch (type) {
            case NATIVE:
                if (isGooglePlayServicesAvailable)
                    return new NativeAirMapViewBuilder();
                break;
            case WEB:
                return new WebAirMapViewBuilder();
            default:
                break;
        }
        // Reached for NATIVE without Play Services and for any other enum value.
        throw new UnsupportedOperationException("Requested map type is not supported");
    }
}
