/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. It stands
 * for the device: fixes come from Android's LocationManager.
 * One fix, made from an android.location.Location: a GPS fix is TypeGpsLocation, any other
 * provider's is TypeNetWorkLocation. Coordinates are handed on as the provider gives them; the
 * address parts stay null (no address lookup is made).
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private String mCity;
    private String mAddrStr;
    private String mProvince;
    private String mDistrict;

    BDLocation(Location location) {
        // Only 61 or 161 ever results here, since each fix comes from a provider; the Baidu SDK
        // also reports error types for failed attempts, which this stub never makes.
        mLocType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? TypeGpsLocation : TypeNetWorkLocation;
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mRadius = location.getAccuracy();
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public String getCity() {
        return mCity;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getDistrict() {
        return mDistrict;
    }
}
