/*
 * Stand-in for AirMapView (com.airbnb.android.airmapview), which no registry serves; the
 * package's DefaultAirMapViewBuilder is the app's own file in src/main/java.
 * The map a builder makes and AirMapView shows.
 */
package com.airbnb.android.airmapview;

public interface AirMapInterface {
}
