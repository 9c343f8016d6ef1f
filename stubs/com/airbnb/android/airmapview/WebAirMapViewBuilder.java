/*
 * Stand-in for AirMapView (com.airbnb.android.airmapview), which no registry serves; the
 * package's DefaultAirMapViewBuilder is the app's own file in src/main/java.
 * Builder of the web map.
 */
package com.airbnb.android.airmapview;

public class WebAirMapViewBuilder extends AirMapViewBuilder {
    public WebAirMapViewBuilder() {
    }

    @Override
    public AirMapInterface build() {
        // Returns an empty map object that shows nothing, where the library's builder returns a
        // web view map fragment.
        return new AirMapInterface() {
        };
    }
}
