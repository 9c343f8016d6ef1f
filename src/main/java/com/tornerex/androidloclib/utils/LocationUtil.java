package com.tornerex.androidloclib.utils;

/**
 * Coordinate helpers.
 */
public class LocationUtil {

    /**
     * Whether the point lies outside the rectangle (longitude 72.004 to 137.8347, latitude 0.8293
     * to 55.8271) that bounds mainland China, inside which map providers use shifted (GCJ-02)
     * coordinates.
     */
    public static boolean outOfChina(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347) {
            return true;
        }
        return lat < 0.8293 || lat > 55.8271;
    }
}
