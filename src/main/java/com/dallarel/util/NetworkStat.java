/*
 * Counts bytes sent and received while Wi-Fi is not connected. Unsaved amounts stay in static
 * fields and are folded into the default SharedPreferences at most about once a minute, so a total
 * is always the stored value plus the in-memory one. addCnt gathers counts and triggers saves,
 * save merges memory into storage and zeroes it, clr zeroes both, and getStr reports both sums.
 */
package com.dallarel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.dallarel.app.DallarelApplication;

public class NetworkStat {
	static final String keyDownCnt = "netstatDowncnt";
	static final String keyUpCnt = "netstatUpcnt";
	// network data size, in bytes
	static long downcnt = 0l;
	static long upcnt = 0l;
	static long last_store = System.currentTimeMillis();
	public static String getStr(){
		SharedPreferences sharedata = PreferenceManager.getDefaultSharedPreferences(DallarelApplication.getInstance());
		long oldDownCnt = sharedata.getLong(keyDownCnt, 0) + downcnt;
		long oldUpCnt = sharedata.getLong(keyUpCnt, 0) + upcnt;
		return getSizeStr(oldDownCnt) + " " + getSizeStr(oldUpCnt);
	}
	private static String getSizeStr(long s){
		if(s < 0) s = 0;
		// Units are decimal: 999999 bytes gives "1000.00 KB" and 1500000 gives "1.50 MB".
		if(s < 1000000l) return String.format("%.2f KB", (float)s / 1000 );
		return String.format("%.2f MB", (float)s / 1000000 );
	}
	public static synchronized void addCnt(int down, int up){
		if(isWifi()) return;//do not count wifi data
		downcnt += down;
		upcnt += up;
		// The save is checked only when traffic is added, so counts after the last save stay in
		// memory until the next addCnt or an explicit save.
		if(last_store + 60*1000l < System.currentTimeMillis()){
			save();
		}
	}
	static boolean isWifi(){
		try{
			// Any exception, such as Wi-Fi network info being unavailable, falls through to false,
			// so the traffic is counted.
			if(((ConnectivityManager) DallarelApplication.getInstance().
					getSystemService(Context.CONNECTIVITY_SERVICE)).
					getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
					== NetworkInfo.State.CONNECTED)
				return true;
		}catch(Exception e){
		}
		return false;
	}
	public static synchronized void save(){
		// Set before the write, so a failed save still waits another minute before addCnt retries.
		last_store = System.currentTimeMillis();
		try{
			SharedPreferences sharedata = PreferenceManager.getDefaultSharedPreferences(DallarelApplication.getInstance());
			long oldDownCnt = sharedata.getLong(keyDownCnt, 0);
			long oldUpCnt = sharedata.getLong(keyUpCnt, 0);
			SharedPreferences.Editor editor = sharedata.edit();
			editor.putLong(keyDownCnt, downcnt + oldDownCnt);
			editor.putLong(keyUpCnt, upcnt + oldUpCnt);
			editor.commit();
		}catch(Exception e){
			// Returning before the reset keeps the in-memory counts, so they are added on a later
			// save instead of being lost.
			return;
		}
		downcnt = 0;
		upcnt = 0;
	}
	public static synchronized void clr(){
		last_store = System.currentTimeMillis();
		try{
			SharedPreferences sharedata = PreferenceManager.getDefaultSharedPreferences(DallarelApplication.getInstance());
			SharedPreferences.Editor editor = sharedata.edit();
			editor.putLong(keyDownCnt, 0);
			editor.putLong(keyUpCnt, 0);
			editor.commit();
		}catch(Exception e){
			return;
		}
		downcnt = 0;
		upcnt = 0;
	}
}
