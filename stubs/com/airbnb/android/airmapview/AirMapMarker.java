/*
 * Stand-in for AirMapView (com.airbnb.android.airmapview), which no registry serves; the
 * package's DefaultAirMapViewBuilder is the app's own file in src/main/java.
 * A marker at a point, with the icon given as a resource id and as an asset.
 */
package com.airbnb.android.airmapview;

import com.google.android.gms.maps.model.LatLng;

public class AirMapMarker<T> {
    private final LatLng mLatLng;
    private final long mId;
    private int mIconId;
    private String mIconAsset;
    private int mIconWidth;
    private int mIconHeight;

    public AirMapMarker(LatLng latLng, long id) {
        mLatLng = latLng;
        mId = id;
    }

    public AirMapMarker<T> setIconId(int iconId) {
        mIconId = iconId;
        return this;
    }

    public AirMapMarker<T> setIconAsset(String asset, int width, int height) {
        mIconAsset = asset;
        mIconWidth = width;
        mIconHeight = height;
        return this;
    }
}
