/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. It stands
 * for the device: fixes come from Android's LocationManager.
 * The options a LocationClient is started with.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;
    String coorType;
    int scanSpan;
    boolean isNeedAddress;
    int timeOut;
    LocationMode locationMode;

    public LocationClientOption() {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * LocationClient never reads this, so fixes stay in the provider's coordinates; the Baidu
     * client converts them into the named type.
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 the client delivers one fix and stops listening. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }
}
