/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * This stub offers only toPixels, while the add-on's Projection also maps screen pixels back to a
 * GeoPoint with fromPixels and gives metersToEquatorPixels.
 */
public interface Projection {
    /** Screen pixels of the point in the map view; fills and returns out, or a new Point when out is null. */
    Point toPixels(GeoPoint in, Point out);
}
