/*
 * Static helpers that read device, locale and network facts from Android system services, Settings
 * and Build. Nothing is cached and no state is shared between calls, so each call queries the
 * platform again. The two network helpers classify the active connection in different ways:
 * getNetworkName returns "WIFI" for everything except four named mobile types, while
 * getNetworkType reports a generation label or null.
 */
package com.jalvaren.sdk.image;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jalvaren.sdk.logic.AdDataStore;

import java.util.Locale;

public final class DeviceInfo {

	/**
	 * Acts only when the GPS provider is enabled, then takes the last known fix from the best
	 * enabled provider for fine accuracy and low power; the coordinates stay in locals and the
	 * method returns nothing.
	 */
	public static void logLocation(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);

			Location loc = locationManager.getLastKnownLocation(locationManager
					.getBestProvider(criteria, true));
			if (loc != null) {
				double latitude = loc.getLatitude();
				double longitude = loc.getLongitude();

			}

		}

	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), "android_id");
	}

	/**
	 * Gives an empty string when the Wi-Fi service is unavailable; otherwise it returns whatever
	 * WifiInfo reports for the current connection.
	 */
	public static String getMacAddress2(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		String macAddress = "";
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
		}

		return macAddress;
	}

	public static String getLanguage2() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Returns null on devices without a phone radio (PHONE_TYPE_NONE); otherwise returns the
	 * telephony device id.
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
			return tm.getDeviceId();
		}
		else {
			return null;
		}
	}

	/**
	 * The result has the form Android_<sdk>_<release>_<brand>_<model>; for example SDK 23, release
	 * 6.0, brand B and model M give "Android_23_6.0_B_M".
	 */
	public static String getDeviceDescription() {
		StringBuffer sb = new StringBuffer();
		sb.append("Android_").append(Build.VERSION.SDK_INT).append("_").append(Build.VERSION.RELEASE)
				.append("_").append(Build.BRAND).append("_").append(Build.MODEL);
		return sb.toString();
	}

	/**
	 * Scans every network the manager lists, not just the active one, and returns true at the
	 * first one in state CONNECTED.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
			if (networkInfos != null) {
				for (int i = 0; i < networkInfos.length; i++) {
					if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	/**
	 * The else-if chain belongs to the availability check, so a null context, no active network,
	 * an unavailable one, or any type other than the four named mobile types all fall through to
	 * "WIFI".
	 */
	public static String getNetworkName(Context context) {
		if (context != null) {
			ConnectivityManager connectMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = connectMgr.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable())
				if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE_DUN) {
					return "MOBILE_DUN";
				}
				else if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI) {
					return "TYPE_MOBILE_HIPRI";
				}
				else if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE_MMS) {
					return "TYPE_MOBILE_MMS";
				}
				else if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE_SUPL) {
					return "TYPE_MOBILE_SUPL";
				}
		}
		return "WIFI";
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * Returns "WIFI", "2G", "3G", "4G" or null. A connected network that is neither Wi-Fi nor
	 * mobile, or no connection at all, leaves the result null. For mobile, the subtype name is
	 * taken first and the switch on the subtype number overrides it.
	 */
	public static String getNetworkType(Context context) {
		String networkType = null;
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
		if ((networkInfo != null) && (networkInfo.isConnected())) {
			boolean isWiFi = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
			if (isWiFi) {
				networkType = "WIFI";
			}
			else {
				boolean isMobile = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
				if (isMobile) {

					networkType = networkInfo.getSubtypeName();
					AdDataStore.log("Appcoach", "Network getSubtypeName : " + networkType);

					int networkSubType = networkInfo.getSubtype();
					switch (networkSubType) {

						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_IDEN:
							networkType = "2G";
							break;

						case TelephonyManager.NETWORK_TYPE_LTE:
							networkType = "4G";
							break;

						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							networkType = "3G";
							break;

						default:
							// Unlisted subtype numbers fall back to the name: "WCDMA" becomes
							// "3G", and a name such as "GSM" becomes null, because it is neither a
							// known 3G name nor already a 2G/3G/4G label.
							if ((networkType != null)
									&& ((networkType.equalsIgnoreCase("TD-SCDMA"))
											|| (networkType.equalsIgnoreCase("WCDMA")) || (networkType
											.equalsIgnoreCase("CDMA2000")))) {
								networkType = "3G";
							}
							else {
								if (!("2G".equalsIgnoreCase(networkType))
										&& !("3G".equalsIgnoreCase(networkType))
										&& !("4G".equalsIgnoreCase(networkType))) {
									networkType = null;
								}

							}
							break;
					}

					AdDataStore.log("cocos2d-x",
							"Network getSubtype : " + Integer.valueOf(networkSubType).toString());
				}

			}

		}

		AdDataStore.log("cocos2d-x", "Network Type : " + networkType);
		return networkType;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
}
