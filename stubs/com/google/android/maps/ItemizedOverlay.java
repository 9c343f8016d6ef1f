/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
 * An overlay of items that the subclass creates; draws each item's marker (or the default one)
 * at its point and turns a tap near a marker into onTap(index).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable mDefaultMarker;
    private final ArrayList<Item> mItems = new ArrayList<Item>();
    private Item mFocus;

    public ItemizedOverlay(Drawable defaultMarker) {
        mDefaultMarker = defaultMarker;
    }

    /** Sets the bounds so the drawable's bottom centre sits on the point. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        if (marker != null) {
            int w = marker.getIntrinsicWidth();
            int h = marker.getIntrinsicHeight();
            marker.setBounds(-w / 2, -h, w - w / 2, 0);
        }
        return marker;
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

    public Item getItem(int position) {
        return mItems.get(position);
    }

    public void setFocus(Item item) {
        mFocus = item;
    }

    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Projection projection = mapView.getProjection();
        Point tap = projection.toPixels(p, null);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            Item item = mItems.get(i);
            if (item == null || item.getPoint() == null) continue;
            Drawable marker = item.getMarker(0);
            if (marker == null) marker = mDefaultMarker;
            if (marker == null) continue;
            if (marker.getBounds().isEmpty()) boundCenterBottom(marker);
            Point at = projection.toPixels(item.getPoint(), null);
            Rect bounds = marker.getBounds();
            if (bounds.contains(tap.x - at.x, tap.y - at.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The shadow pass draws nothing here, whereas the Maps add-on draws each marker's shadow
        // in that pass.
        if (shadow) return;
        Projection projection = mapView.getProjection();
        for (Item item : mItems) {
            if (item == null || item.getPoint() == null) continue;
            Drawable marker = item.getMarker(0);
            if (marker == null) marker = mDefaultMarker;
            if (marker == null) continue;
            if (marker.getBounds().isEmpty()) boundCenterBottom(marker);
            Point at = projection.toPixels(item.getPoint(), null);
            canvas.save();
            canvas.translate(at.x, at.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }
}
