/*
 * Stand-in for the Tencent Map SDK v1 (com.tencent.tencentmap.mapsdk.map), which no registry serves.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Point;

public interface Projection {
    /** Screen pixels of the point in the map view; fills and returns out, or a new Point when out is null. */
    Point toPixels(GeoPoint in, Point out);
}
