/*
 * Wraps one SharedPreferences file, opened once in the constructor under the provider's name and
 * the given mode, and exposes typed put and get methods on it. Every put opens its own editor, so
 * separate puts are separate commits. Getters fall back to the default passed in, or to null and
 * false in the short forms.
 */
package com.tornerex.lib.service.storage.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.tornerex.lib.service.storage.AbstractProvider;

/**
 * Key/value storage in the SharedPreferences file of the provider's name. Each put commits at
 * once and returns whether the write succeeded.
 */
public class PreferenceProvider extends AbstractProvider {

    /**
     * These mirror Context's mode constants so callers of ProviderFactory can pass a mode without
     * referring to Context; the annotation covers the deprecated multi-process flag.
     */
    @SuppressWarnings("deprecation")
    public static final int MODE_PRIVATE = Context.MODE_PRIVATE;
    @SuppressWarnings("deprecation")
    public static final int MODE_MULTI_PROCESS = Context.MODE_MULTI_PROCESS;

    private final SharedPreferences preferences;

    public PreferenceProvider(String name, int mode, Context context) {
        super(name);
        this.preferences = context.getSharedPreferences(name, mode);
    }

    public boolean putString(String key, String value) {
        // commit writes on the calling thread and returns false when the write fails, unlike
        // apply.
        return preferences.edit().putString(key, value).commit();
    }

    public boolean putInt(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public boolean putLong(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }

    public boolean putBoolean(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * null when the key is absent.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        // SharedPreferences throws ClassCastException when the key holds a value of another type.
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * false when the key is absent.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
