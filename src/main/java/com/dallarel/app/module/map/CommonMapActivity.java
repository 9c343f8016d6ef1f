/*
 * Shows one point or a route on a web-based map under a title bar, driven by a presenter that is
 * picked from the launching intent. onCreate builds the map, registers itself for the map-ready
 * callback and lets the presenter set the title. When the map is ready, the presenter calls back
 * into one of the setData overloads, which add markers, and a polyline for routes, then move the
 * camera. A coordinate of exactly (0,0) is treated as missing and leads to a fixed default view.
 */
package com.dallarel.app.module.map;

import android.content.Context;
import android.os.Bundle;

import com.airbnb.android.airmapview.AirMapMarker;
import com.airbnb.android.airmapview.AirMapPolyline;
import com.airbnb.android.airmapview.AirMapView;
import com.airbnb.android.airmapview.AirMapViewTypes;
import com.airbnb.android.airmapview.DefaultAirMapViewBuilder;
import com.airbnb.android.airmapview.GoogleChinaMapType;
import com.airbnb.android.airmapview.listeners.OnMapInitializedListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dallarel.activity.R;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.widget.appbar.TornerexAppBar;

import java.util.ArrayList;
import java.util.List;

public class CommonMapActivity extends TornerexMvpBaseActivity<CommonMapPresenter> implements OnMapInitializedListener {

    protected AirMapView mMapView;
    protected TornerexAppBar appbar_normal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_map);

        appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
        appbar_normal.setTitleBackground(getResources().getColor(R.color.black_a40));
        appbar_normal.setTitleZ(0);

        mMapView = (AirMapView) findViewById(R.id.map);
        // Registered before initialize so that the ready callback, which is what makes the
        // presenter send its points, has a listener.
        mMapView.setOnMapInitializedListener(this);
        mMapView.initialize(getSupportFragmentManager(), new DefaultAirMapViewBuilder(this)
                .builder(AirMapViewTypes.WEB)
                .withOptions(new GoogleChinaMapType())
                .build());

        // Only the title is handled at this stage; coordinates arrive later through
        // onMapInitialized.
        presenter.onViewCreated(getIntent(),savedInstanceState);
    }

    public void showTitle(String title) {
        appbar_normal.setTitle(title);
    }

    @Override
    protected CommonMapPresenter createPresenter() {
        // The intent's type extra decides which presenter subclass drives this screen.
        return CommonMapPresenter.createInstance(getIntent());
    }

    public void showDefault() {
        // Fixed fallback center at zoom 4, used whenever there is no usable coordinate.
        mMapView.animateCenterZoom(new LatLng(31.16903934,121.42302254), 4);
    }

    /**
     * The presenter reads missing extras as 0, so (0,0) means no location. For example, lat 0 and
     * lng 0 give the default view, while any other pair gets marker id 0 and zoom 15.
     */
    public void setData(double lat, double lng) {
        if (lat == 0 && lng == 0) {
            showDefault();
        } else {
            LatLng loc = new LatLng(lat, lng);
            addMarker(0, loc);

            mMapView.animateCenterZoom(loc, 15);
        }
    }

    /**
     * Only the shorter array's length is used, so 3 lats and 2 lngs give size 2; a null array
     * gives size 0 and the default view.
     */
    public void setData(double[] lats, double[] lngs) {
        int size = 0;
        if (lats != null && lngs != null) {
            size = Math.min(lats.length, lngs.length);
        }

        if (size == 0) {
            showDefault();
        } else if (size == 1) {
            setData(lats[0], lngs[0]);
        } else {
            List<LatLng> list = new ArrayList<LatLng>();
            // 计算范围
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();

            for (int i = 0; i < size; ++i) {
                // Points at (0,0) are skipped but keep their original index as marker id, so ids
                // can have gaps.
                if (lats[i] != 0 || lngs[i] != 0) {
                    LatLng loc = new LatLng(lats[i], lngs[i]);

                    addMarker(i, loc);

                    list.add(loc);
                    boundsBuilder.include(loc);
                }
            }

            // If every point was (0,0), nothing was drawn, so the default view is shown instead of
            // empty bounds.
            if (list.size() == 0) {
                showDefault();
                return;
            }

            AirMapPolyline<Void> poly = new AirMapPolyline<Void>(list, 0, 
                    getResources().getColor(R.color.blue), false);
            mMapView.addPolyline(poly);
            // The camera is fitted to the bounds of the kept points only.
            mMapView.setBounds(boundsBuilder.build(), 8);

        }
    }

    @Override
    public void onMapInitialized() {
        presenter.onMapInitialized();
    }

    /**
     * The marker id is the point's index in the caller's input.
     */
    private void addMarker(long id, LatLng loc) {
        mMapView.addMarker(new AirMapMarker<Void>(loc, id)
        .setIconId(R.drawable.icon_map_location_blue_48)
        .setIconAsset("images/icon_map_location_blue_48.png", 24, 24));
    }

    /**
     * Gives the presenter a Context for starting other activities, as onBtnNavClick does.
     */
    public Context getContext() {
        return this;
    }
}
