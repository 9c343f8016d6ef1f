/*
 * Holder with no fields or binding logic: generate inflates cell_itinerary_poi_null_header against
 * parent without attaching it, and the layout supplies all content.
 */
package com.dallarel.app.module.fulltour.itinerary.vh;

import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;

/**
 * PoiNullViewHolder.java
 * @function PoiNullViewHolder的对象表示的是没有POI的头部一行
 */
public class PoiNullViewHolder extends ItineraryViewHolder {
    protected PoiNullViewHolder(View itemView) {
        super(itemView);
    }

    public static PoiNullViewHolder generate(ViewGroup parent) {
        return new PoiNullViewHolder(generateView(R.layout.cell_itinerary_poi_null_header, parent));
    }
}
