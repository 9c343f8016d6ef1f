/*
 * Holds an x/y coordinate pair as doubles with a timestamp string, built empty or with all three
 * values.
 */
package com.dallarel.data;

public class MapCoord{

    public double x;
    public double y;
    public String timestamp;

    public MapCoord(double xx, double yy, String timestampp) {
        x = xx;
        y = yy;
        timestamp = timestampp;
    }

    public MapCoord() {}
}
