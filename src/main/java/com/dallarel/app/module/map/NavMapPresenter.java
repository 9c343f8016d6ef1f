/*
 * Targets the navigation map screen with the same point and name extras as the base presenter,
 * whose title and map behavior this variant keeps.
 */
package com.dallarel.app.module.map;

import android.content.Context;
import android.content.Intent;

/**
 * 导航Presenter
 *
 */
public class NavMapPresenter extends CommonMapPresenter {

    public static Intent buildIntent(Context ctx, double lat, double lon, String name) {
        Intent intent = new Intent(ctx, NavMapActivity.class);
        intent.putExtra(ARG_LAT, lat).putExtra(ARG_LNG, lon).putExtra(ARG_NAME, name);

        return intent;
    }

    protected NavMapPresenter(Intent intent) {
        super(intent);
    }
}
