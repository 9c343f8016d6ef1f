/*
 * Picks which banner image to download for the current screen and holds the banner type codes,
 * show-time keys and show interval; the class is an eagerly built singleton, though getDownloadUrl
 * is static and needs no instance.
 */
package com.dallarel.app.bannercontrol;

import com.dallarel.data.banner.AbstractServerControlData;
import com.tornerex.lib.util.device.DeviceConfig;

public class BannerManager {
    private static final BannerManager INSTANCE = new BannerManager();

    private BannerManager() {}

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    public static final String TAG_LAST_PLAZA_SHOW_TIME = "lastPlazaShowTime";
    public static final String TAG_LAST_DISCOVER_SHOW_TIME = "lastDiscoverShowTime";
    public static final String TAG_LAST_DESTINATION_SHOW_TIME = "lastDesShowTime";

    // 3 hours in milliseconds
    public static final long SHOW_INTERVAL = 10800000L;

    public static final int BANNER_TYPE_DESTINATION = 1;
    public static final int BANNER_TYPE_DISCOVERY = 2;
    public static final int BANNER_TYPE_PLAZA = 0;
    public static final int BANNER_TYPE_UNILIST = 3;
    public static final int TYPE_SPLASH = 2;

    /**
     * Chooses by the shorter screen side: under 480 gives img_normal, 480–639 img_large, 640–799
     * img_xlarge, and 800 or more keeps img_xxlarge; a 720×1280 screen yields 720 and so
     * img_xlarge.
     */
    public static String getDownloadUrl(AbstractServerControlData item) {
        int minDeviceLength = Math.min(DeviceConfig.getScreenHeight(), DeviceConfig.getScreenWidth());
        String url = item.img_xxlarge;
        if (minDeviceLength < 480) {
            url = item.img_normal;
        } else if (minDeviceLength < 640) {
            url = item.img_large;
        } else if (minDeviceLength < 800) {
            url = item.img_xlarge;
        }
        return url;
    }


}
