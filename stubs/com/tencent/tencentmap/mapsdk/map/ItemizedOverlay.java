/*
 * Stand-in for the Tencent Map SDK v1 (com.tencent.tencentmap.mapsdk.map), which no registry serves.
 * An overlay of items that the subclass creates; draws each item's marker (or the default one,
 * bottom centre on the point) and turns a tap near a marker into onTap(index), any other tap
 * into onEmptyTap.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable mDefaultMarker;
    private final ArrayList<Item> mItems = new ArrayList<Item>();
    private Item mFocus;
    private boolean mShadowEnable = true;

    public ItemizedOverlay(Context context) {
        mDefaultMarker = null;
    }

    public ItemizedOverlay(Drawable defaultMarker) {
        mDefaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Reads every item once from createItem. */
    protected final void populate() {
        mItems.clear();
        int n = size();
        for (int i = 0; i < n; i++) {
            mItems.add(createItem(i));
        }
    }

    public void setFocus(Item item) {
        mFocus = item;
    }

    public void setShadowEnable(boolean enable) {
        mShadowEnable = enable;
    }

    protected boolean onTap(int index) {
        return false;
    }

    public void onEmptyTap(GeoPoint pt) {
    }

    private Drawable markerOf(Item item) {
        Drawable marker = item.getMarker() != null ? item.getMarker() : mDefaultMarker;
        if (marker != null && marker.getBounds().isEmpty()) {
            int w = marker.getIntrinsicWidth();
            int h = marker.getIntrinsicHeight();
            marker.setBounds(-w / 2, -h, w - w / 2, 0);
        }
        return marker;
    }

    @Override
    protected boolean onTap(GeoPoint p, MapView mapView) {
        Projection projection = mapView.getProjection();
        Point tap = projection.toPixels(p, null);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            Item item = mItems.get(i);
            if (item == null || item.getPoint() == null) continue;
            Drawable marker = markerOf(item);
            if (marker == null) continue;
            Point at = projection.toPixels(item.getPoint(), null);
            if (marker.getBounds().contains(tap.x - at.x, tap.y - at.y)) {
                return onTap(i);
            }
        }
        onEmptyTap(p);
        return false;
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView) {
        Projection projection = mapView.getProjection();
        for (Item item : mItems) {
            if (item == null || item.getPoint() == null) continue;
            Drawable marker = markerOf(item);
            if (marker == null) continue;
            Point at = projection.toPixels(item.getPoint(), null);
            canvas.save();
            canvas.translate(at.x, at.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }
}
