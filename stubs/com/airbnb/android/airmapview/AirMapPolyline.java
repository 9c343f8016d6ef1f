/*
 * Stand-in for AirMapView (com.airbnb.android.airmapview), which no registry serves; the
 * package's DefaultAirMapViewBuilder is the app's own file in src/main/java.
 * A line through the given points.
 */
package com.airbnb.android.airmapview;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class AirMapPolyline<T> {
    private final List<LatLng> mPoints;
    private final long mId;
    private final int mColor;
    private final boolean mGeodesic;

    public AirMapPolyline(List<LatLng> points, long id, int color, boolean geodesic) {
        mPoints = new ArrayList<LatLng>(points);
        mId = id;
        mColor = color;
        mGeodesic = geodesic;
    }
}
