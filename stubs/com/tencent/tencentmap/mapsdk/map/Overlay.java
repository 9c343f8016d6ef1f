/*
 * Stand-in for the Tencent Map SDK v1 (com.tencent.tencentmap.mapsdk.map), which no registry serves.
 * A layer drawn over the map.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Canvas;

public abstract class Overlay {
    protected void draw(Canvas canvas, MapView mapView) {
    }

    protected boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
