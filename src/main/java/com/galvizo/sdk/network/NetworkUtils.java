/*
 * Static helpers that report whether an active network is available and read the Wi-Fi MAC
 * address. The first non-empty MAC is cached in a static field so later calls skip the Wi-Fi
 * service. Exceptions from system services are swallowed, so callers get false or an empty string
 * instead.
 */
package com.galvizo.sdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class NetworkUtils
{
  private static String macAddress = "";
  private static String secondaryCache = "";
  private static String tertiaryCache = "";
  private static String quaternaryCache = "";

  private static NetworkInfo getActiveNetworkInfo(Context paramContext)
  {
    NetworkInfo localNetworkInfo = null;
    try
    {
      // A null manager or a throwing lookup leaves the result null, which isNetworkAvailable
      // treats as offline.
      ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext.getSystemService("connectivity");
      localNetworkInfo = localConnectivityManager != null ? localConnectivityManager.getActiveNetworkInfo() : null;
    }
    catch (Exception localException)
    {
      // no network info available; fall through with null
    }
    return localNetworkInfo;
  }

  public static String getMacAddress(Context paramContext)
  {
    String str;
    // Queries Wi-Fi only while nothing is cached; with a null context and an empty cache the else
    // branch returns that empty cache.
    if (TextUtils.isEmpty(macAddress) && paramContext != null)
    {
      str = "";
      try
      {
        // A null WifiManager lands in the catch, leaving str empty and the cache unset, so the
        // next call tries again.
        WifiInfo localWifiInfo = ((WifiManager)paramContext.getSystemService("wifi")).getConnectionInfo();
        if ((localWifiInfo != null) && (!TextUtils.isEmpty(localWifiInfo.getMacAddress())))
        {
          macAddress = localWifiInfo.getMacAddress();
          str = macAddress;
        }
        else
        {
          str = "";
        }
      }
      catch (Exception localException)
      {
        // keep the empty result when the wifi service is unavailable
      }
    }
    else
    {
      str = macAddress;
    }
    return str;
  }

  public static boolean isNetworkAvailable(Context paramContext)
  {
    boolean bool = false;
    if (paramContext != null)
    {
      NetworkInfo localNetworkInfo = getActiveNetworkInfo(paramContext);
      // Needs both an active network and isAvailable() to be true.
      if ((localNetworkInfo != null) && (localNetworkInfo.isAvailable()))
        bool = true;
    }
    return bool;
  }
}
