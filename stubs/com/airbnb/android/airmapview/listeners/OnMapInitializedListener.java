/*
 * Stand-in for AirMapView (com.airbnb.android.airmapview), which no registry serves; the
 * package's DefaultAirMapViewBuilder is the app's own file in src/main/java.
 */
package com.airbnb.android.airmapview.listeners;

public interface OnMapInitializedListener {
    void onMapInitialized();
}
