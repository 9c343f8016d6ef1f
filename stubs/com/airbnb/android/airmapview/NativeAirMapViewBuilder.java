/*
 * Stand-in for AirMapView (com.airbnb.android.airmapview), which no registry serves; the
 * package's DefaultAirMapViewBuilder is the app's own file in src/main/java.
 * Builder of the native (Play services) map.
 */
package com.airbnb.android.airmapview;

public class NativeAirMapViewBuilder extends AirMapViewBuilder {
    public NativeAirMapViewBuilder() {
    }

    @Override
    public AirMapInterface build() {
        // Returns an empty map object that shows nothing, where the library's builder returns a
        // native map fragment.
        return new AirMapInterface() {
        };
    }
}
