/*
 * Has public fields and no accessors, so Gson reads lat and lng straight from the fields.
 */
package com.tornerex.lib.ui.javascriptmap;

/**
 * A point on the map page; Gson writes it as {"lat":..,"lng":..} for the page's fitBounds.
 */
public class LatLng {

    public double lat;
    public double lng;
}
