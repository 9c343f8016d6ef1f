/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. It stands
 * for the device: fixes come from Android's LocationManager.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
