/*
 * Static helpers that classify the device's network through ConnectivityManager and
 * TelephonyManager, plus a factory for a thread-safe Apache HttpClient. Network kinds are returned
 * as the NETWORK_* strings, so callers compare against those constants. getCurrentNetworkType
 * combines the Wi-Fi check with the mobile subtype mapping and falls back to NETWORK_NONET, while
 * is3GConnected and isGoodNet judge the active network instead of querying each type.
 */
package com.tornerex.lib.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tornerex.lib.util.ApplicationUtil;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class NetUtil {
	/**
	 * NETWORK_UNKNOWN labels a connected mobile network whose subtype is not mapped by
	 * getMoileType.
	 */
	public static final String NETWORK_UNKNOWN = "others";
	public static final String NETWORK_NONET = "none";
	public static final String NETWORK_2G = "2g";
	public static final String NETWORK_3G = "3g";
	public static final String NETWORK_4G = "4g";
	public static final String NETWORK_WIFI= "wifi";
	
	public static DefaultHttpClient getThreadSafeClient() {  

		DefaultHttpClient client = new DefaultHttpClient();  
		ClientConnectionManager mgr = client.getConnectionManager();  
		HttpParams params = client.getParams();  
		// The first client exists only to lend its parameters and scheme registry; the returned
		// client shares them with a ThreadSafeClientConnManager so one instance can serve
		// concurrent requests.
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);  
		return client;  

	}  
	
	protected void checkNetworkInfo(final Context context)
	{
	    ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    //mobile data network
	    conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();


	    //wifi
	    conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
	}
	
	

	
	// Wifi已连接
	public static boolean isWifiConnected(Context context) {
		boolean state = false;
		// Any exception here, such as a missing service, is swallowed and reported as not
		// connected.
		try {
			NetworkInfo wifi_info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifi_info != null) {
				state = wifi_info.isConnected();
			}
		}catch(Exception e){
			
		}
		return state;
	}
	// 已连接
	public static boolean isConnect(Context context) {
       ConnectivityManager connectivity = (ConnectivityManager) context
              .getSystemService(Context.CONNECTIVITY_SERVICE);
       if (connectivity != null) {
           // 获取当前活动网络信息
           NetworkInfo info = connectivity.getActiveNetworkInfo();
           // Only the active network is consulted, so this is true for Wi-Fi, mobile or any other
           // connected type.
           if (info != null && info.isConnected()) {
               // 当前网络已经连接
                  return true;
          }
     }
    return false;
}
	// 移动网络已连接
	public static boolean isMobileConnected(Context context) {
		boolean state = false;
		NetworkInfo mobile_info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A null NetworkInfo yields false.
		if (mobile_info != null) {
			state = mobile_info.isConnected();
		}
		return state;
	}
	
	// 移动网络已连接时的网络类型 
	public static String getMoileType(Context context) {
		// Returns null rather than NETWORK_NONET when mobile data is absent or not connected;
		// getCurrentNetworkType relies on that null to choose NETWORK_NONET.
		String network_type = null;
		NetworkInfo mobile_info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile_info != null && mobile_info.isConnected()) {
			int netSubtype = mobile_info.getSubtype();
			// For example HSPAP gives 3g, LTE or EHRPD gives 4g and CDMA gives 2g; any subtype not
			// listed gives others.
			switch (netSubtype) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
				network_type = NETWORK_2G;
				break;
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:   
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
				network_type = NETWORK_3G;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				network_type = NETWORK_4G;
				break;
			default:
				network_type = NETWORK_UNKNOWN;
				break;
			}
		}
		return network_type;
	}
	
	// 获取当前网络类型 
	public static String getCurrentNetworkType() {
		// Uses the application-wide context, so callers need not supply one.
		Context context = ApplicationUtil.getContext();
		String network_type;
		// Wi-Fi wins when both Wi-Fi and mobile are connected.
		if (isWifiConnected(context)) {
			network_type = NETWORK_WIFI;
		} else {
			network_type = getMoileType(context);
			if (network_type == null) {
				network_type = NETWORK_NONET; 
			}
		}
		return network_type;
	}
	// 判断当前网络是否为3G
	public static boolean is3GConnected() {
		boolean result = false;
		Context context = ApplicationUtil.getContext();
		ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// Skip if no connection, or background data disabled
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// With background data turned off the result is false even on a live connection.
		if (info == null || mConnectivity.getBackgroundDataSetting() == false) {
			return false;
		}

		int netType = info.getType();
		int netSubtype = info.getSubtype();
		// Only UMTS counts, so other 3G subtypes such as HSDPA, or a roaming UMTS connection, give
		// false.
		if (netType == ConnectivityManager.TYPE_MOBILE && netSubtype == TelephonyManager.NETWORK_TYPE_UMTS
				&& !mTelephony.isNetworkRoaming()) {
			// 3G, 非漫游
			result = info.isConnected();
		}
		return result;
	}

	/**
	 * 判断网络状态好坏（wifi、部分3G或4G）
	 * @param context
	 * @return true 网络状态好
	 */
	public  static boolean isGoodNet(Context context){
		boolean result = false;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		// With no active network the result stays false.
		if(info != null){
			int netType = info.getType();
			int netSubType = info.getSubtype();
			// Any active Wi-Fi network counts as good regardless of subtype.
			if(netType == ConnectivityManager.TYPE_WIFI){
				result = true;
			}else if(netType == ConnectivityManager.TYPE_MOBILE){
				// EVDO_B and EHRPD, which getMoileType labels 3g and 4g, are not counted as good
				// here, nor are the 2G subtypes.
				switch(netSubType){
				case TelephonyManager.NETWORK_TYPE_UMTS: //3G
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_LTE:
					result = true;
					break;
				// Any subtype not listed leaves result false.
				default:
					break;
				}
			}
		}

		return result;
	}
}
