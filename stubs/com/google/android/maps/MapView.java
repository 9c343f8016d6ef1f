/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
 * A plain map view: keeps the centre, zoom, overlays and child views it is given, places
 * MODE_MAP children at their points through a Web-Mercator projection, draws a plain
 * background with the overlays over it, and passes taps to the overlays. It loads no tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    private static final int MIN_ZOOM = 1;
    private static final int MAX_ZOOM = 21;
    private static final int TILE = 256;

    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final MapController mController = new MapController(this);
    private final Projection mProjection = new Projection() {
        @Override
        public Point toPixels(GeoPoint in, Point out) {
            if (out == null) out = new Point();
            double scale = worldSize(mZoom);
            double x = (mercX(in.getLongitudeE6()) - mercX(mCenter.getLongitudeE6())) * scale;
            double y = (mercY(in.getLatitudeE6()) - mercY(mCenter.getLatitudeE6())) * scale;
            out.set((int) Math.round(getWidth() / 2.0 + x), (int) Math.round(getHeight() / 2.0 + y));
            return out;
        }
    };
    private GeoPoint mCenter = new GeoPoint(0, 0);
    private int mZoom = MIN_ZOOM;
    private boolean mBuiltInZoomControls;

    /**
     * This stub ignores the API key, whereas the add-on needs a valid key to fetch map tiles.
     */
    public MapView(Context context, String apiKey) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(229, 227, 223));
    }

    public MapController getController() {
        return mController;
    }

    public final List<Overlay> getOverlays() {
        return mOverlays;
    }

    public GeoPoint getMapCenter() {
        return mCenter;
    }

    public int getZoomLevel() {
        return mZoom;
    }

    public Projection getProjection() {
        return mProjection;
    }

    /**
     * This stub only stores the flag and shows no zoom buttons, unlike the add-on, which adds its
     * built-in zoom controls to the map.
     */
    public void setBuiltInZoomControls(boolean on) {
        mBuiltInZoomControls = on;
    }

    void moveTo(GeoPoint center, int zoom) {
        if (center != null) mCenter = center;
        mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        requestLayout();
        invalidate();
    }

    int zoomForSpan(int latSpanE6, int lonSpanE6) {
        int w = getWidth() > 0 ? getWidth() : TILE;
        int h = getHeight() > 0 ? getHeight() : TILE;
        double lonFraction = Math.abs(lonSpanE6) / 1E6 / 360.0;
        double halfLat = Math.abs(latSpanE6) / 2.0;
        int c = mCenter.getLatitudeE6();
        double latFraction = Math.abs(mercY(clampLat(c + halfLat)) - mercY(clampLat(c - halfLat)));
        for (int z = MAX_ZOOM; z > MIN_ZOOM; z--) {
            double world = worldSize(z);
            if (lonFraction * world <= w && latFraction * world <= h) return z;
        }
        return MIN_ZOOM;
    }

    private static int clampLat(double latE6) {
        return (int) Math.max(-85000000, Math.min(85000000, latE6));
    }

    private static double worldSize(int zoom) {
        return TILE * Math.pow(2, zoom);
    }

    /** Longitude as a fraction of the world width, 0..1. */
    private static double mercX(int lonE6) {
        return (lonE6 / 1E6 + 180.0) / 360.0;
    }

    /** Latitude as a Web-Mercator fraction of the world height, 0 at the top. */
    private static double mercY(int latE6) {
        double lat = Math.toRadians(Math.max(-85.05, Math.min(85.05, latE6 / 1E6)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    private GeoPoint fromPixels(int px, int py) {
        double scale = worldSize(mZoom);
        double x = mercX(mCenter.getLongitudeE6()) + (px - getWidth() / 2.0) / scale;
        double y = mercY(mCenter.getLatitudeE6()) + (py - getHeight() / 2.0) / scale;
        double lon = x * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            int x = 0;
            int y = 0;
            int alignment = LayoutParams.TOP_LEFT;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof LayoutParams) {
                LayoutParams mlp = (LayoutParams) lp;
                alignment = mlp.alignment;
                if (mlp.mode == LayoutParams.MODE_MAP && mlp.point != null) {
                    Point p = mProjection.toPixels(mlp.point, null);
                    x = p.x;
                    y = p.y;
                } else {
                    x = mlp.x;
                    y = mlp.y;
                }
            }
            int horizontal = alignment & 0x07;
            int vertical = alignment & 0x70;
            if (horizontal == LayoutParams.CENTER_HORIZONTAL) x -= cw / 2;
            else if (horizontal == LayoutParams.RIGHT) x -= cw;
            if (vertical == LayoutParams.CENTER_VERTICAL) y -= ch / 2;
            else if (vertical == LayoutParams.BOTTOM) y -= ch;
            child.layout(x, y, x + cw, y + ch);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint p = fromPixels((int) event.getX(), (int) event.getY());
            for (int i = mOverlays.size() - 1; i >= 0; i--) {
                if (mOverlays.get(i).onTap(p, this)) {
                    invalidate();
                    return true;
                }
            }
        }
        return isClickable() || super.onTouchEvent(event);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, LayoutParams.TOP_LEFT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height, 0, 0, LayoutParams.TOP_LEFT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(getContext(), attrs);
        return new LayoutParams(p.width, p.height, 0, 0, LayoutParams.TOP_LEFT);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int MODE_MAP = 0;
        static final int MODE_VIEW = 1;
        static final int LEFT = 0x03;
        static final int RIGHT = 0x05;
        static final int CENTER_HORIZONTAL = 0x01;
        static final int TOP = 0x30;
        static final int BOTTOM = 0x50;
        static final int CENTER_VERTICAL = 0x10;
        static final int TOP_LEFT = TOP | LEFT;
        public static final int BOTTOM_CENTER = BOTTOM | CENTER_HORIZONTAL;

        public int mode;
        GeoPoint point;
        int x;
        int y;
        int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.mode = MODE_MAP;
            this.point = point;
            this.alignment = alignment;
        }

        private LayoutParams(int width, int height, int x, int y, int alignment) {
            super(width, height);
            this.mode = MODE_VIEW;
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }
    }
}
