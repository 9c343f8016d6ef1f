/*
 * Drives the map screen for a route of several points, stored as two parallel coordinate arrays.
 * It uses a fixed title from resources and, once the map is ready, passes both arrays to the array
 * overload of setData, which draws markers and a connecting line.
 */
package com.dallarel.app.module.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;

public class ItineraryMapPresenter extends CommonMapPresenter {

    protected static final String ARG_LAT_ARRAY = "lats";
    protected static final String ARG_LNG_ARRAY = "lons";

    /**
     * This intent carries no type extra; CommonMapPresenter.buildIntentForItinerary adds it.
     */
    public static Intent buildIntent(Context ctx, double[] lats, double[] lngs) {
        Intent intent = new Intent(ctx, CommonMapActivity.class);
        intent.putExtra(ARG_LAT_ARRAY, lats);
        intent.putExtra(ARG_LNG_ARRAY, lngs);

        return intent;
    }

    private double[] lats;
    private double[] lngs;

    protected ItineraryMapPresenter(Intent intent) {
        super(intent);
        // An absent extra yields null here, and setData shows the default view for a null array.
        lats = intent.getDoubleArrayExtra(ARG_LAT_ARRAY);
        lngs = intent.getDoubleArrayExtra(ARG_LNG_ARRAY);
    }

    @Override
    public void onViewCreated(Intent intent, Bundle savedInstanceState) {
        // Ignores the name extra and always uses the itinerary title string.
        getView().showTitle(DallarelApplication.getInstance().getString(R.string.title_simple_map_itinerary));
    }

    @Override
    public void onMapInitialized() {
        getView().setData(lats, lngs);
    }
}
