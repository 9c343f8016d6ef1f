/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
 * Moves the centre and zoom of its MapView at once (no animation).
 */
package com.google.android.maps;

public class MapController {
    private final MapView mMapView;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mMapView.moveTo(point, mMapView.getZoomLevel());
    }

    /**
     * In this stub the map jumps straight to the point, unlike the Maps add-on, which pans there
     * with an animation.
     */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public int setZoom(int zoomLevel) {
        mMapView.moveTo(mMapView.getMapCenter(), zoomLevel);
        return mMapView.getZoomLevel();
    }

    public boolean zoomIn() {
        int before = mMapView.getZoomLevel();
        return setZoom(before + 1) != before;
    }

    public boolean zoomOut() {
        int before = mMapView.getZoomLevel();
        return setZoom(before - 1) != before;
    }

    /** Picks the closest zoom at which the spans (microdegrees) fit into the view. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        mMapView.moveTo(mMapView.getMapCenter(), mMapView.zoomForSpan(latSpanE6, lonSpanE6));
    }
}
