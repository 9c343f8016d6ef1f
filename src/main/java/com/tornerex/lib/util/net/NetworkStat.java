/*
 * Accumulates traffic byte counts taken while Wi-Fi is not connected and folds them into totals
 * stored in the default SharedPreferences. addCnt adds to in-memory counters and flushes through
 * save once more than a minute has passed since the last store; getStr reports stored plus pending
 * totals. The mutating methods synchronize on the class and share downcnt, upcnt and last_store,
 * while getStr reads them without the lock.
 */
package com.tornerex.lib.util.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.tornerex.lib.util.ApplicationUtil;

/**
 * Counts mobile data usage and persists it in the default shared preferences.
 */
public class NetworkStat {



    //data usage
    static long downcnt = 0;
    static long upcnt = 0;
    /**
     * Set at class initialization, so the first flush comes no sooner than a minute after the
     * class is first used.
     */
    static long last_store = System.currentTimeMillis();
    final static String keyDownCnt = "netstatDowncnt";
    final static String keyUpCnt = "netstatUpcnt";


    public static String getStr() {
        SharedPreferences sharedata = PreferenceManager.getDefaultSharedPreferences(ApplicationUtil.getContext());
        // Pending counts are added so the figures are current between saves.
        long downCnt = sharedata.getLong(keyDownCnt, 0) + downcnt;
        long upCnt = sharedata.getLong(keyUpCnt, 0) + upcnt;
        return getSizeStr(downCnt) + " " + getSizeStr(upCnt);
    }

    private static String getSizeStr(long bytes) {
        if (bytes < 0)
            bytes = 0;

        // Decimal units: 999,999 bytes prints as 1000.00 KB and 1,500,000 as 1.50 MB; negative
        // totals print as 0.00 KB.
        if (bytes < 1000 * 1000) {
            return String.format("%.2f KB", ((float) bytes) / 1000);
        } else
            return String.format("%.2f MB", ((float) bytes) / (1000 * 1000));
    }

    public synchronized static void addCnt(int downCnt, int upcnt) {
        // Traffic is dropped, not deferred, while Wi-Fi is connected.
        if (isWifi()) {
            return;
        }

        NetworkStat.downcnt += downCnt;
        NetworkStat.upcnt += upcnt;
        // Example: with last_store at t, a call at t+60001 ms saves and one at t+60000 does not.
        if (last_store + 60000 < System.currentTimeMillis()) {
            save();
        }
    }

    static boolean isWifi() {
        try {
            NetworkInfo.State wifi = ((ConnectivityManager) ApplicationUtil.getContext().
                    getSystemService(Context.CONNECTIVITY_SERVICE)).
                    getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            // A missing service or null NetworkInfo lands in the catch and counts as not Wi-Fi, so
            // the traffic is then recorded.
            return (wifi == NetworkInfo.State.CONNECTED);
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized static void save() {
        // The timestamp moves before the write, so a write that throws still postpones the next
        // attempt by a minute while the in-memory counts are kept.
        last_store = System.currentTimeMillis();
        try {
            SharedPreferences sharedata = PreferenceManager.getDefaultSharedPreferences(ApplicationUtil.getContext());
            long downCnt = sharedata.getLong(keyDownCnt, 0);
            long upCnt = sharedata.getLong(keyUpCnt, 0);
            SharedPreferences.Editor editor = sharedata.edit();
            editor.putLong(keyDownCnt, NetworkStat.downcnt + downCnt);
            editor.putLong(keyUpCnt, NetworkStat.upcnt + upCnt);
            editor.commit();
        } catch (Exception e) {

            return;
        }
        // Counters reset only after commit returns without throwing, so pending bytes are not
        // added twice in getStr.
        downcnt = 0;
        upcnt = 0;

    }
    
    public synchronized static void clr() {
        last_store = System.currentTimeMillis();
        try {
            SharedPreferences sharedata = PreferenceManager.getDefaultSharedPreferences(ApplicationUtil.getContext());
            SharedPreferences.Editor editor = sharedata.edit();
            // Zeroes both stored totals and then the pending counters, so getStr afterwards
            // reports 0.00 KB for each.
            editor.putLong(keyDownCnt, 0);
            editor.putLong(keyUpCnt, 0);
            editor.commit();
        } catch (Exception e) {

            return;
        }
        downcnt = 0;
        upcnt = 0;
    }
}
