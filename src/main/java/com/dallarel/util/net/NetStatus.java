/*
 * Asks the system ConnectivityManager for the active network and answers two questions: whether it
 * is connected, and whether its type counts as a fast link. isGoodNet also records the type and
 * subtype it last saw in shared static fields.
 */
package com.dallarel.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 判断网络连接的状态，提供的方法有：是否可联网、是否是好的联网状态(Wi-Fi和部分第三代移动网络认为是好的)。
 *
 */
public class NetStatus {
    /**
     * Stays -1 until isGoodNet sees an active network. After that it holds the last value seen,
     * and it is not reset when no network is active.
     */
    protected static int netType = -1;
    protected static int netSubType = -1;	
    
    protected static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager)
			context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no network is active, and both callers check for that.
		return connMgr.getActiveNetworkInfo();
    }
    
    /**
     * 判断现在是否可联网。
     * @return 可联网则返回true;否则返回false
     */
	public static boolean isConnected(Context context) {
		NetworkInfo networkInfo = getNetworkInfo(context);
    	if (networkInfo == null) {
    		return false;
    	} else {
    		return networkInfo.isConnected();
    	}
	}

	/**
	 * 判断现在是否是好的联网状态。
	 * 其中Wi-Fi、UMTS、EVDO、HSPA类的第三代移动网络和LTE被认为是好的联网状态。
	 * @return 如果是好的联网状态则返回true;否则返回false.
	 */
	public static boolean isGoodNet(Context context) {
		boolean ret = false;
        NetworkInfo networkInfo = getNetworkInfo(context);
		
		// Only the type and subtype are checked here, not isConnected, so an active Wi-Fi network
		// counts as good whatever its connected state.
		if (networkInfo != null) {
	        netType = networkInfo.getType();
	    	netSubType = networkInfo.getSubtype();

	    	switch(netType) {
	    	case ConnectivityManager.TYPE_WIFI:
	    		ret = true;
	    		break;
	    	case ConnectivityManager.TYPE_MOBILE:
	    		// A mobile network counts as good only for the subtypes listed here. Any other
	    		// subtype returns false.
	    		switch(netSubType) {
	    		case TelephonyManager.NETWORK_TYPE_UMTS:
	    		case TelephonyManager.NETWORK_TYPE_EVDO_0:
	    		case TelephonyManager.NETWORK_TYPE_EVDO_A:
	    		case TelephonyManager.NETWORK_TYPE_HSDPA:
	    		case TelephonyManager.NETWORK_TYPE_HSUPA:
	    		case TelephonyManager.NETWORK_TYPE_HSPA:
	    		case TelephonyManager.NETWORK_TYPE_HSPAP:
	    		case TelephonyManager.NETWORK_TYPE_LTE:
	    			ret = true;
	    			break;
	    		default:
	    			ret = false;
	    		}
	    		break;
	    	// Any other type, such as Ethernet or Bluetooth, returns false.
	    	default:
	    		ret = false;
	    	}
		} 
		
		return ret;
	}
}
