/*
 * Stand-in for the Tencent Map SDK v1 (com.tencent.tencentmap.mapsdk.map), which no registry serves.
 * Moves the centre and zoom of its MapView at once (no animation).
 */
package com.tencent.tencentmap.mapsdk.map;

public class MapController {
    private final MapView mMapView;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        mMapView.moveTo(point, mMapView.getZoomLevel());
    }

    /** Centres between the two corners and picks the closest zoom at which both fit. */
    public void zoomToSpan(GeoPoint p1, GeoPoint p2) {
        GeoPoint center = new GeoPoint(
                (int) (((long) p1.getLatitudeE6() + p2.getLatitudeE6()) / 2),
                (int) (((long) p1.getLongitudeE6() + p2.getLongitudeE6()) / 2));
        mMapView.moveTo(center, mMapView.getZoomLevel());
        mMapView.moveTo(center, mMapView.zoomForSpan(
                Math.abs(p1.getLatitudeE6() - p2.getLatitudeE6()),
                Math.abs(p1.getLongitudeE6() - p2.getLongitudeE6())));
    }
}
