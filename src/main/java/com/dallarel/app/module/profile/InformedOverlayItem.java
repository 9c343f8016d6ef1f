/*
 * A map marker item that carries the UserMapLatLng record it was built from.
 */
package com.dallarel.app.module.profile;

import android.os.Parcel;

import com.dallarel.data.ProfileData;
import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.OverlayItem;

class InformedOverlayItem extends OverlayItem {
    /**
     * Package-private, so tap listeners in this package can read the source record directly.
     */
    ProfileData.UserMapLatLng userMapLatLng;

    public InformedOverlayItem(GeoPoint point, String title, String snippet) {
        super(point, title, snippet);
    }

    protected InformedOverlayItem(Parcel in) {
        super(in);
    }

    public void setUserMapLatLng(ProfileData.UserMapLatLng userMapLatLng) {
        this.userMapLatLng = userMapLatLng;
    }
}
