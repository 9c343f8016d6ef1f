/*
 * Builds the intents that open the map screens and decides which presenter drives the screen from
 * the intent's type extra. The launch path is: a buildIntent method, then the activity's
 * createPresenter, which calls createInstance, then onViewCreated for the title, then
 * onMapInitialized to send points. This base variant handles one point, read from the lat/lng
 * extras with 0 as default, plus an optional name used as the title. onBtnNavClick passes the
 * point to an external map app.
 */
package com.dallarel.app.module.map;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dallarel.activity.R;
import com.dallarel.util.ToastUtil;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;

public class CommonMapPresenter extends MvpBasePresenter<CommonMapActivity> {

    protected static final String ARG_LAT = "lat";
    protected static final String ARG_LNG = "lng";
    protected static final String ARG_NAME = "poi_name";

    /**
     * Absent type extra means the common single-point presenter.
     */
    private static final String ARG_TYPE = "type";

    private static final int TYPE_COMMON = 0;
    private static final int TYPE_ITINERARY = 1;
    private static final int TYPE_NAV = 2;

    public static Intent buildIntent(Context ctx, double lat, double lon) {
        return buildIntent(ctx, lat, lon, null);
    }

    /**
     * The name may be null; onViewCreated then leaves the title as it is.
     */
    public static Intent buildIntent(Context ctx, double lat, double lon, String name) {
        Intent intent = new Intent(ctx, CommonMapActivity.class);
        intent.putExtra(ARG_LAT, lat);
        intent.putExtra(ARG_LNG, lon);
        intent.putExtra(ARG_NAME, name);

        return intent;
    }

    /**
     * The subclass builds the array extras; the type tag added here makes createInstance return an
     * ItineraryMapPresenter.
     */
    public static Intent buildIntentForItinerary(Context ctx, double[] lats, double[] lngs) {
        Intent intent = ItineraryMapPresenter.buildIntent(ctx, lats, lngs);
        intent.putExtra(ARG_TYPE, TYPE_ITINERARY);
        return intent;
    }

    /**
     * The type tag makes createInstance return a NavMapPresenter for this intent.
     */
    public static Intent buildIntentForNav(Context ctx, double lat, double lon, String name) {
        Intent intent = NavMapPresenter.buildIntent(ctx, lat, lon, name);
        intent.putExtra(ARG_TYPE, TYPE_NAV);
        return intent;
    }

    public static CommonMapPresenter createInstance(Intent intent) {
        // Unknown type values fall through to the common presenter, for example 5.
        int type = intent.getIntExtra(ARG_TYPE, TYPE_COMMON);
        CommonMapPresenter instance;
        switch(type) {
            case TYPE_ITINERARY:
                instance = new ItineraryMapPresenter(intent);
                break;
            case TYPE_NAV:
                instance = new NavMapPresenter(intent);
                break;
            case TYPE_COMMON:
            default:
                instance = new CommonMapPresenter(intent);
                break;
        }

        return instance;
    }


    private double lat;
    private double lng;

    protected CommonMapPresenter(Intent intent) {
        // A missing coordinate reads as 0, which setData treats as no location.
        lat = intent.getDoubleExtra(ARG_LAT, 0);
        lng = intent.getDoubleExtra(ARG_LNG, 0);
    }

    public void onViewCreated(Intent intent, Bundle savedInstanceState) {
        String name = intent.getStringExtra(ARG_NAME);
        // A null or empty name keeps the existing title.
        if (!TextUtils.isEmpty(name)) {
            getView().showTitle(name);
        }
    }

    public void onMapInitialized() {
        getView().setData(lat, lng);
    }

    public void onBtnNavClick() {
        // The geo URI both centers on and searches the same point, for example lat 31.5 and lng
        // 121.5 give "geo:31.5,121.5?q=31.5,121.5".
        try {
            // Open the location in a map app
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
            getView().getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // User doesn't have any apps
            // installed that can handle the
            // intent.
            ToastUtil.toastMsg(R.string.hint_no_drive_app);
        }
    }
}
