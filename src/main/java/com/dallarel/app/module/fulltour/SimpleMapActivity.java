/*
 * Shows itinerary points on an AirMapView web map with the Google China map type. onCreate reads
 * parallel "lats"/"lons" arrays and computes the usable length. onMapInitialized then places
 * markers, a connecting line and camera bounds. Points at exactly (0,0) count as absent. When
 * nothing usable remains, the map centres on a fixed fallback coordinate at zoom 4.
 */
package com.dallarel.app.module.fulltour;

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
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.widget.appbar.TornerexAppBar;

import java.util.ArrayList;
import java.util.List;

public class SimpleMapActivity extends AndroidDallarelActivity  implements OnMapInitializedListener {

    private AirMapView mMapView;
    double[] lats;
    double[] lngs;
    int length;
    int currentIndex;
    private TornerexAppBar appbar_normal;    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_map);
        appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
        mMapView = (AirMapView) findViewById(R.id.map);
        mMapView.setOnMapInitializedListener(this);
        mMapView.initialize(getSupportFragmentManager(),
                new DefaultAirMapViewBuilder(this).builder(AirMapViewTypes.WEB).withOptions(new GoogleChinaMapType()).build());
        lats = getIntent().getDoubleArrayExtra("lats");
        lngs =  getIntent().getDoubleArrayExtra("lons");
        currentIndex = getIntent().getIntExtra("current", -1);
        // The usable length is the shorter array, or 0 when either extra is missing; for example,
        // 5 lats and 4 lons give 4.
        length = (lats==null || lngs==null) ? 0 : Math.min(lats.length, lngs.length);
        // The itinerary title is set only for two or more points.
        if(length>1) {
            appbar_normal.setTitle(getString(R.string.title_simple_map_itinerary));
        }
        
    }

    @Override
    protected int getRootIdForClean() {
        return R.id.root;
    }

    @Override
    public void onMapInitialized() {
        if(length == 0) {
            mMapView.animateCenterZoom(new LatLng(31.16903934, 121.42302254), 4);
        }
        else if(length == 1) {
            // A lone (0,0) point counts as absent and falls back to the default centre.
            if(lats[0]==0 && lngs[0]==0) {
                mMapView.animateCenterZoom(new LatLng(31.16903934, 121.42302254), 4);
            }
            else {
                LatLng ll = new LatLng(lats[0], lngs[0]);
                addMarker(0, ll);
                // A single valid point is marked and centred at zoom 15.
                mMapView.animateCenterZoom(ll, 15);
            }
        }
        else {
            List<LatLng> sceneries = new ArrayList<LatLng>();
            LatLngBounds.Builder builder = LatLngBounds.builder();

            for(int i=0; i<length; i++) {
                // Skipped points keep their original index as the marker id: input
                // (0,0),(a,b),(c,d) gives markers 1 and 2 and a two-point line.
                if(lats[i] ==0 && lngs[i] ==0) continue;
                LatLng ll = new LatLng(lats[i], lngs[i]);
                addMarker(i, ll);
                sceneries.add(ll);
                builder.include(ll);
            }

            // When every point was (0,0), the map uses the same fallback as an empty input.
            if (sceneries.size() == 0) {
                mMapView.animateCenterZoom(new LatLng(31.16903934, 121.42302254), 4);
            }
            else {
                // The line follows the kept points in input order, and setBounds frames them with
                // padding 8.
                AirMapPolyline<Void> line = new AirMapPolyline<Void>(sceneries, 0,
                        getResources().getColor(R.color.blue), false);
                mMapView.addPolyline(line);
                mMapView.setBounds(builder.build(), 8);
            }

        }
    }


    private void addMarker(long id,LatLng scenery){
        // The marker id is the point's index, and the icon is given both as a resource id and as a
        // 24 by 24 asset image.
        mMapView.addMarker(
                new AirMapMarker<Void>(scenery, id)
                        .setIconId(R.drawable.icon_map_location_blue_48)
                        .setIconAsset("images/icon_map_location_blue_48.png", 24, 24));
    }

}
