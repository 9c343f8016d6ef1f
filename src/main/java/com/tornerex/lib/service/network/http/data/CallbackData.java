package com.tornerex.lib.service.network.http.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Callback Data
 */
public class CallbackData {
    /**
     * String values keyed by name. The typed getters parse these strings on every read.
     */
    protected Map<String, String> datas = new HashMap<String, String>();

    /**
     * destroy
     */
    public void destroy() {
        // After this call the map is gone, so only destroy may be called again.
        if (datas != null) {
            datas.clear();
            datas = null;
        }
    }

    /**
     * put
     *
     * @param key   key
     * @param value value
     */
    public void put(String key, String value) {
        datas.put(key, value);

    }

    /**
     * get
     *
     * @param key key
     * @return value, or empty string if the key is absent
     */
    public String get(String key) {
        // A missing key reads as "". A key stored with a null value returns null.
        return (datas.containsKey(key)) ? datas.get(key) : "";
    }

    /**
     * get int
     *
     * @param key key
     * @param defaultValue default value
     * @return parsed value, or defaultValue
     */
    public int get(String key, int defaultValue) {
        String tempKey = get(key);
        int ret = defaultValue;

        // Absent, null and empty values all return defaultValue without parsing.
        if (tempKey != null && tempKey.length() != 0) {
            try {
                // Unparsable text such as "abc" or "1.5" falls back to defaultValue.
                ret = Integer.parseInt(tempKey);
            } catch (NumberFormatException e) {
            }
        }
        return ret;
    }

    /**
     * get long
     *
     * @param key key
     * @param defaultValue default value
     * @return parsed value, or defaultValue
     */
    public long get(String key, long defaultValue) {
        String tempKey = get(key);
        long ret = defaultValue;

        if (tempKey != null && tempKey.length() != 0) {
            try {
                // Values outside the long range fail to parse and return defaultValue.
                ret = Long.parseLong(tempKey);
            } catch (NumberFormatException e) {
            }
        }
        return ret;
    }


    /**
     * get boolean
     *
     * @param key key
     * @param defaultValue default value
     * @return parsed value, or defaultValue
     */
    public boolean get(String key, boolean defaultValue) {
        String tempKey = get(key);
        boolean ret = defaultValue;

        if (tempKey != null && tempKey.length() != 0) {
            try {
                // Any non-empty value other than "true" (case ignored) gives false, not
                // defaultValue. For example "yes" gives false.
                ret = Boolean.parseBoolean(tempKey);
            } catch (NumberFormatException e) {
            }
        }

        return ret;
    }

    /**
     * get float
     *
     * @param key key
     * @param defaultValue default value
     * @return parsed value, or defaultValue
     */
    public float get(String key, float defaultValue) {
        String tempKey = get(key);
        float ret = defaultValue;

        if (tempKey != null && tempKey.length() != 0) {
            try {
                // Accepts forms like "1.5", "1e3" or "NaN". Unparsable text returns defaultValue.
                ret = Float.parseFloat(tempKey);
            } catch (NumberFormatException e) {
            }
        }
        return ret;
    }


}
