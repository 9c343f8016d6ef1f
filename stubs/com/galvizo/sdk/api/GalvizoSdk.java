/*
 * Stand-in for the galvizo ad-tracking SDK's entry class (com.galvizo.sdk.api.GalvizoSdk), which
 * the bundled com.galvizo files do not hold and no registry serves. Exposure and click reports
 * are recorded nowhere and sent nowhere.
 */
package com.galvizo.sdk.api;

import android.content.Context;

public class GalvizoSdk {
    private GalvizoSdk() {
    }

    public static void init(Context context, String appKey) {
    }

    public static void onExpose(String trackingUrl) {
    }

    public static void onClick(String trackingUrl) {
    }
}
