package com.tornerex.lib.service.storage.pref;

import android.content.Context;
import android.os.Build;

import com.tornerex.lib.service.storage.ProviderFactory;

/**
 * Loose settings kept in the shared "cfg_tag" preferences (the same file the app's own
 * SharedPreferenceUtil uses, so both see the same values). The Context arguments are not needed
 * and may be null.
 */
public class SharedPreferenceUtil {
    private static final String SharedPreference_TAG = "cfg_tag";

    private static final PreferenceProvider provider;

    static {
        int mode = Build.VERSION.SDK_INT >= 11 ? PreferenceProvider.MODE_MULTI_PROCESS
                : PreferenceProvider.MODE_PRIVATE;
        provider = ProviderFactory.getInstance().getPreferenceProvider(SharedPreference_TAG, mode);
    }

    public static boolean saveKeyValue(Context context, String k, String v) {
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
     * Saves each key with the value at the same index. Arrays of different lengths save nothing
     * and give false.
     */
    public static boolean saveKeyBooleanValues(Context context, String[] keys, boolean[] values) {
        if (keys == null || values == null || keys.length != values.length) return false;
        for (int i = 0; i < keys.length; i++) {
            if (!provider.putBoolean(keys[i], values[i])) {
                return false;
            }
        }
        return true;
    }

    public static void saveJsonStringToLocal(Context context, String jsonString, String nodeid) {
        provider.putString(nodeid, jsonString);
    }

    /**
     * "" when nothing was saved under nodeid.
     */
    public static String getJsonStringFromLocal(Context context, String nodeid) {
        return provider.getString(nodeid, "");
    }

    /**
     * null when the key is absent.
     */
    public static String getStringValue(Context context, String k) {
        return provider.getString(k, null);
    }

    /**
     * -1 when the key is absent.
     */
    public static long getLongValue(Context context, String k) {
        return getLongValue(context, k, -1);
    }

    public static long getLongValue(Context context, String k, long defaultValue) {
        return provider.getLong(k, defaultValue);
    }

    /**
     * -1 when the key is absent.
     */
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
}
