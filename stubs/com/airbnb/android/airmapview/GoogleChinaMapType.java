/*
 * Stand-in for AirMapView (com.airbnb.android.airmapview), which no registry serves; the
 * package's DefaultAirMapViewBuilder is the app's own file in src/main/java.
 * The option that selects the China map host for a web map.
 */
package com.airbnb.android.airmapview;

public class GoogleChinaMapType {
    public GoogleChinaMapType() {
    }
}
