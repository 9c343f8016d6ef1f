/*
 * Stand-in for AirMapView (com.airbnb.android.airmapview), which no registry serves; the
 * package's DefaultAirMapViewBuilder is the app's own file in src/main/java.
 * Makes the map that AirMapView.initialize shows.
 */
package com.airbnb.android.airmapview;

public abstract class AirMapViewBuilder {
    GoogleChinaMapType mOptions;

    public AirMapViewBuilder withOptions(GoogleChinaMapType options) {
        mOptions = options;
        return this;
    }

    public abstract AirMapInterface build();
}
