/*
 * Stand-in for AirMapView (com.airbnb.android.airmapview), which no registry serves; the
 * package's DefaultAirMapViewBuilder is the app's own file in src/main/java.
 * A plain map view: keeps the markers, lines, centre, zoom and bounds it is given, draws a plain
 * background, and tells its listener once the map it was initialised with is ready. It loads no
 * map.
 */
package com.airbnb.android.airmapview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.airbnb.android.airmapview.listeners.OnMapInitializedListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class AirMapView extends FrameLayout {
    private final List<AirMapMarker<?>> mMarkers = new ArrayList<AirMapMarker<?>>();
    private final List<AirMapPolyline<?>> mPolylines = new ArrayList<AirMapPolyline<?>>();
    private OnMapInitializedListener mOnMapInitializedListener;
    private AirMapInterface mMap;
    private LatLng mCenter;
    private int mZoom;
    private LatLngBounds mBounds;
    private int mBoundsPadding;

    public AirMapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(229, 227, 223));
    }

    public AirMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(229, 227, 223));
    }

    public void setOnMapInitializedListener(OnMapInitializedListener listener) {
        mOnMapInitializedListener = listener;
    }

    /** Takes the map and tells the listener on the main thread, after the caller's current work. */
    public void initialize(FragmentManager fragmentManager, AirMapInterface map) {
        mMap = map;
        // The fragmentManager argument is unused and no map fragment is added, unlike the library,
        // which places the map's fragment through it; the listener call is posted, so a listener
        // set just after initialize is still told.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mOnMapInitializedListener != null) {
                    mOnMapInitializedListener.onMapInitialized();
                }
            }
        });
    }

    public void animateCenterZoom(LatLng latLng, int zoom) {
        mCenter = latLng;
        mZoom = zoom;
        invalidate();
    }

    public void addMarker(AirMapMarker<?> marker) {
        mMarkers.add(marker);
        invalidate();
    }

    public void addPolyline(AirMapPolyline<?> polyline) {
        mPolylines.add(polyline);
        invalidate();
    }

    public void setBounds(LatLngBounds bounds, int padding) {
        mBounds = bounds;
        mBoundsPadding = padding;
        mCenter = bounds.getCenter();
        invalidate();
    }
}
