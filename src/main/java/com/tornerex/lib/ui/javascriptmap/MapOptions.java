/*
 * A plain holder that the app fills through setters before the page asks for it.
 */
package com.tornerex.lib.ui.javascriptmap;

/**
 * Where the map page starts: its center and zoom level, read by the page through the JavaScript
 * interface once it has loaded.
 */
public class MapOptions {

    /**
     * All three stay 0 until set, so an untouched options object centres on 0,0 at zoom 0.
     */
    private double lat;
    private double lng;
    private int zoomLevel;

    public void setCenterLatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }
}
