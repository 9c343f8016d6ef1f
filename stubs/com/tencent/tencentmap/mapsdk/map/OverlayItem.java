/*
 * Stand-in for the Tencent Map SDK v1 (com.tencent.tencentmap.mapsdk.map), which no registry serves.
 * One marked point with a title and a snippet.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.drawable.Drawable;
import android.os.Parcel;

public class OverlayItem {
    private GeoPoint mPoint;
    private String mTitle;
    private String mSnippet;
    private Drawable mMarker;
    private boolean mDragable;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    /** Reads what a parcel of an item holds: latitude, longitude (microdegrees), title, snippet. */
    protected OverlayItem(Parcel in) {
        mPoint = new GeoPoint(in.readInt(), in.readInt());
        mTitle = in.readString();
        mSnippet = in.readString();
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
    }

    public void setDragable(boolean dragable) {
        mDragable = dragable;
    }

    Drawable getMarker() {
        return mMarker;
    }
}
