/*
 * Stores and reads small key/value settings through one PreferenceProvider. The static initializer
 * gets that provider once from ProviderFactory under the name cfg_tag, so every method shares the
 * same store and the Context arguments never select a different one. Writers return the provider's
 * boolean result. Readers fall back to a default when the key is absent: either one the caller
 * passes or a fixed one from the short overloads. The token methods are synchronized on the class,
 * so token reads and writes are serialized with each other but not with the unsynchronized
 * accessors.
 */
package com.dallarel.storage.preference;

import android.content.Context;
import android.os.Build;

import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.service.storage.ProviderFactory;
import com.tornerex.lib.service.storage.pref.PreferenceProvider;

/**
 * 一些零碎的配置
 */
public class SharedPreferenceUtil {
    /**
     * Name under which the shared provider is requested in the static initializer.
     */
    private static final String SharedPreference_TAG = "cfg_tag";

    /**
     * 保存SharedPreference-NodeId
     */
    public static boolean saveKeyValue(Context context, String k, String v) {
        return provider.putString(k, v);
    }

    /** save string into collect all network token **/
    public synchronized static boolean saveTokenValue(Context context, String k, String v) {
        return provider.putString(k, v);
    }

    public static boolean saveKeyIntValue(Context context, String k, int v) {
        return provider.putInt(k, v);
    }

    public static boolean saveKeyLongValue(Context context, String k, long v) {
        return provider.putLong(k, v);
    }

    public static boolean saveKeyBooleanValue(Context context, String k, boolean v) {
        return provider.putBoolean(k, v);
    }

    /**
     * Writes pairs in index order and stops at the first put that reports false, leaving earlier
     * keys already written. Null arrays or arrays of differing length write nothing and return
     * false, while two empty arrays return true.
     */
    public static boolean saveKeyBooleanValues(Context context, String[] keys, boolean[] values) {
        boolean bRet = false;

        if (keys != null && values != null && keys.length == values.length) {
            for (int i = 0; i < keys.length; i++) {
                if (!provider.putBoolean(keys[i], values[i])) { // 理论上不会有为false的可能
                    return false;
                }
            }
            bRet = true;
        }
        return bRet;
    }

    /**
     * The node id itself is the key, so getJsonStringFromLocal must be given the same node id.
     */
    public static void saveJsonStringToLocal(Context context, String jsonString, String nodeid) {
        provider.putString(nodeid, jsonString);
    }

    public synchronized static String getTokenValue(Context context, String k) {
        return provider.getString(k, null);
    }

    public static long getLongValue(Context context, String k) {
        // A missing key yields -1. Callers that may store -1 themselves need the three-argument
        // form to tell the two cases apart.
        return getLongValue(context, k, -1);
    }

    public static long getLongValue(Context context, String k, long defaultValue) {
        return provider.getLong(k, defaultValue);

    }

    public static int getIntValue(Context context, String k) {
        return getIntValue(context, k, -1);
    }

    public static int getIntValue(Context context, String k, int defaultValue) {
        return provider.getInt(k, defaultValue);
    }

    public static boolean getBooleanValue(Context context, String k) {
        return getBooleanValue(context, k, false);
    }

    public static boolean getBooleanValue(Context context, String k, boolean defaultValue) {
        return provider.getBoolean(k, defaultValue);
    }

    /**
     * 获取SharedPreference-NodeId
     */
    public static String getStringValue(Context context, String k) {
        return provider.getString(k, null);
    }
    
    public static String getJsonStringFromLocal(Context context, String nodeid) {
        // Unlike getStringValue, a missing key yields an empty string rather than null.
        return provider.getString(nodeid, "");
    }

    private static final PreferenceProvider provider;
    
    static {
    	// MODE_MULTI_PROCESS is requested from API level 11 (HONEYCOMB) onward; earlier releases
    	// use MODE_PRIVATE.
    	int mode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? PreferenceProvider.MODE_MULTI_PROCESS
                : PreferenceProvider.MODE_PRIVATE;
        // Runs once at class load, so the provider exists before any static method here can use
        // it.
        provider = ProviderFactory.getInstance().getPreferenceProvider(SharedPreference_TAG, mode);
    }

    @Deprecated
    public static void clearCacheSharedValue() {
    }
    
    private static void log(String fun, String msg) {
        Dbg.logLocal(SharedPreferenceUtil.class, fun, msg);
    }

}
