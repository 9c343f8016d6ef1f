/*
 * Stand-in for the Tencent Map SDK v1 (com.tencent.tencentmap.mapsdk.map), which no registry serves.
 * A plain map view: keeps the centre, zoom, overlays and child views it is given, places child
 * views at their points through a Web-Mercator projection, draws a plain background with the
 * overlays over it, and passes taps to the overlays. It loads no tiles.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    private static final int MIN_ZOOM = 4;
    private static final int MAX_ZOOM = 18;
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

    public MapView(Context context) {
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

    public Projection getProjection() {
        return mProjection;
    }

    public void addOverlay(Overlay overlay) {
        mOverlays.add(overlay);
        invalidate();
    }

    public void clearAllOverlays() {
        mOverlays.clear();
        invalidate();
    }

    public GeoPoint getMapCenter() {
        return mCenter;
    }

    public int getZoomLevel() {
        return mZoom;
    }

    /** Latitude shown from the top to the bottom edge, in microdegrees. */
    public int getLatitudeSpan() {
        double scale = worldSize(mZoom);
        double cy = mercY(mCenter.getLatitudeE6());
        double top = latOf(cy - getHeight() / 2.0 / scale);
        double bottom = latOf(cy + getHeight() / 2.0 / scale);
        return (int) Math.round((top - bottom) * 1E6);
    }

    /** Longitude shown from the left to the right edge, in microdegrees. */
    public int getLongitudeSpan() {
        return (int) Math.round(getWidth() / worldSize(mZoom) * 360.0 * 1E6);
    }

    /**
     * The flag is only stored, so this view shows no zoom buttons, while the Tencent map view
     * draws its built-in zoom controls when this is turned on.
     */
    public void setBuiltInZoomControls(boolean on) {
        mBuiltInZoomControls = on;
    }

    public void refreshMap() {
        requestLayout();
        invalidate();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mOverlays.clear();
    }

    void moveTo(GeoPoint center, int zoom) {
        if (center != null) mCenter = center;
        mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        refreshMap();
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

    private static double mercX(int lonE6) {
        return (lonE6 / 1E6 + 180.0) / 360.0;
    }

    private static double mercY(int latE6) {
        double lat = Math.toRadians(Math.max(-85.05, Math.min(85.05, latE6 / 1E6)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    private static double latOf(double mercY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercY))));
    }

    private GeoPoint fromPixels(int px, int py) {
        double scale = worldSize(mZoom);
        double x = mercX(mCenter.getLongitudeE6()) + (px - getWidth() / 2.0) / scale;
        double y = mercY(mCenter.getLatitudeE6()) + (py - getHeight() / 2.0) / scale;
        return new GeoPoint((int) (latOf(y) * 1E6), (int) ((x * 360.0 - 180.0) * 1E6));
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
            int align = Gravity.LEFT | Gravity.TOP;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof LayoutParams) {
                LayoutParams mlp = (LayoutParams) lp;
                align = mlp.align;
                if (mlp.point != null) {
                    Point p = mProjection.toPixels(mlp.point, null);
                    x = p.x;
                    y = p.y;
                }
                x += mlp.x;
                y += mlp.y;
            }
            int horizontal = align & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = align & Gravity.VERTICAL_GRAVITY_MASK;
            if (horizontal == Gravity.CENTER_HORIZONTAL) x -= cw / 2;
            else if (horizontal == Gravity.RIGHT) x -= cw;
            if (vertical == Gravity.CENTER_VERTICAL) y -= ch / 2;
            else if (vertical == Gravity.BOTTOM) y -= ch;
            child.layout(x, y, x + cw, y + ch);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
            overlay.draw(canvas, this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lifted finger is acted on, as a tap at that point, so a drag or a pinch neither
        // pans nor zooms this view, while the Tencent map view pans and zooms under those
        // gestures.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint p = fromPixels((int) event.getX(), (int) event.getY());
            for (int i = mOverlays.size() - 1; i >= 0; i--) {
                if (mOverlays.get(i).onTap(p, this)) {
                    invalidate();
                    return true;
                }
            }
        }
        return true;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0,
                Gravity.LEFT | Gravity.TOP);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height, null, 0, 0, Gravity.LEFT | Gravity.TOP);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(getContext(), attrs);
        return new LayoutParams(p.width, p.height, null, 0, 0, Gravity.LEFT | Gravity.TOP);
    }

    /** A child placed at a map point (or at the top-left when the point is null), shifted by x/y, aligned by a Gravity. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        GeoPoint point;
        int x;
        int y;
        int align;

        public LayoutParams(int width, int height, GeoPoint point, int x, int y, int align) {
            super(width, height);
            this.point = point;
            this.x = x;
            this.y = y;
            this.align = align;
        }
    }
}
