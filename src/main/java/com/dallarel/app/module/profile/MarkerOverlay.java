/*
 * Turns UserMapLatLng records into non-draggable Tencent map markers. Coordinates are converted to
 * microdegrees, and all markers share one default drawable. The overlay keeps its own item list,
 * and size and createItem serve that list to the base class when populate runs. Bounding corners
 * are computed from the items on first request and cached. Taps on a marker or on empty map space
 * go to an optional listener.
 */
package com.dallarel.app.module.profile;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dallarel.data.ProfileData;
import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.ItemizedOverlay;
import com.tencent.tencentmap.mapsdk.map.OverlayItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 
 * 地图标记的图层控制类 
 *
 */  
class MarkerOverlay extends ItemizedOverlay<InformedOverlayItem>{  
    /**
     * Null until the first update; size and createItem treat null as empty.
     */
    public List<InformedOverlayItem> overlayItemList;  
    private OnItemTapListener listener = null;
    private GeoPoint leftTop;
    private GeoPoint rightBottom;
    private GeoPoint leftBottom;
    private GeoPoint rightTop;
  
    public MarkerOverlay(Context mContext) {  
        super(mContext);  
    }  
      
    public MarkerOverlay(Context mContext, List<ProfileData.UserMapLatLng> data, Drawable defaultMarker) {  
        super(mContext);
        update(data, defaultMarker);
    }

    public MarkerOverlay(Context mContext, ProfileData.UserMapLatLng[] data, Drawable defaultMarker) {
        super(mContext);
        update(Arrays.asList(data), defaultMarker);
    }

    public MarkerOverlay(Drawable defaultMarker) {  
        super(defaultMarker);  
    }  

    public boolean isEmpty() {
        return overlayItemList == null || overlayItemList.size() == 0;
    }

    public void update(List<ProfileData.UserMapLatLng> data, Drawable defaultMarker) {
        // Reusing and clearing the list means each update replaces all earlier markers.
        if (overlayItemList == null) {
            overlayItemList = new ArrayList<InformedOverlayItem>();
        } else {
            overlayItemList.clear();
        }
        if (data != null) {
            InformedOverlayItem overlayitem;
            for(ProfileData.UserMapLatLng usermapPhotoInfo : data){  
                // Degrees become integer microdegrees, e.g. lat 39.9 gives 39900000. The int cast
                // drops any remaining fraction.
                GeoPoint point = new GeoPoint((int) (usermapPhotoInfo.lat * 1E6), (int) (usermapPhotoInfo.lng * 1E6));  
                overlayitem = new InformedOverlayItem(point, "title", "snippet");  
                overlayitem.setMarker(defaultMarker);  
                overlayitem.setDragable(false);  
                overlayitem.setUserMapLatLng(usermapPhotoInfo);
                overlayItemList.add(overlayitem);  
            }
            // populate runs only when at least one marker was built.
            if (overlayItemList.size() != 0) {
                setShadowEnable(false);  
                populate();
            }
        }
    }

    /**
     * All four corner getters compute all the corners together on first use and then return the
     * cached points.
     */
    public GeoPoint getLeftTop() {
        if (leftTop == null) {
            calculateBorder();
        }
        return leftTop;
    }

    public GeoPoint getRightBottom() {
        if (rightBottom == null) {
            calculateBorder();
        }
        return rightBottom;
    }

    public GeoPoint getLeftBottom() {
        if (leftBottom == null) {
            calculateBorder();
        }
        return leftBottom;
    }

    public GeoPoint getRightTop() {
        if (rightTop == null) {
            calculateBorder();
        }
        return rightTop;
    }

    /**
     * X is longitude and Y is latitude, so top means the largest latitude. For points (lat 30e6,
     * lng 120e6) and (31e6, 121e6), leftTop is (31e6, 120e6) and rightBottom is (30e6, 121e6).
     * With no items, the corners are built from the starting extreme values.
     */
    private void calculateBorder(){
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for(InformedOverlayItem item : overlayItemList){
                GeoPoint p = item.getPoint();
                if(p.getLongitudeE6() <  minX){
                        minX = p.getLongitudeE6();
                }
                if(p.getLongitudeE6() >  maxX){
                        maxX = p.getLongitudeE6();
                }
                if(p.getLatitudeE6() >  maxY){
                        maxY = p.getLatitudeE6();
                }
                if(p.getLatitudeE6() <  minY){
                        minY = p.getLatitudeE6();
                }
        }
        leftTop = new GeoPoint(maxY,minX);
        rightBottom = new GeoPoint(minY,maxX);
        leftBottom = new GeoPoint(minY,minX);
        rightTop = new GeoPoint(maxY,maxX);
    }

    @Override  
    protected InformedOverlayItem createItem(int index){
        // A null or empty list gives null instead of an item.
        if (overlayItemList!= null && !overlayItemList.isEmpty()) {
            return overlayItemList.get(index);
        }
        return null;
    }  

    @Override  
    public int size() {  
        return overlayItemList == null ? 0 : overlayItemList.size();  
    }  

    @Override  
    protected boolean onTap(int index) {  
        // An index past the list means the tap is not handled here.
        if (index >= overlayItemList.size()) {
            return false;
        }

        InformedOverlayItem itemTapped = overlayItemList.get(index);
        // The tapped item gets focus before the listener is told.
        setFocus(itemTapped);    
        if(listener != null){  
            listener.onTap(itemTapped);
        }
        return true;
    }

    @Override
    public void onEmptyTap(GeoPoint pt) {
        // The base handling runs first, then the listener gets the tapped point.
        super.onEmptyTap(pt);
        if(listener != null){  
            listener.onEmptyTap(pt);
        }
    }

    public void setOnItemTapListener(OnItemTapListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped marker, or the map point of a tap that hit no marker.
     */
    interface OnItemTapListener{ 
        void onTap(OverlayItem item);
        void onEmptyTap(GeoPoint pt);
    } 
}
