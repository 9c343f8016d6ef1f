/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent); the served analytics AARs
 * lack the online-config calls the code makes. Records nothing and sends nothing; no online
 * parameters are ever fetched, so every one reads as empty.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    /** No online parameter is known here: always "". */
    public static String getConfigParams(Context context, String key) {
        return "";
    }
}
