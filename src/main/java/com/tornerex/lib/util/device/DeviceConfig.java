/*
 * Gathers device facts for the app: display density and size, dp-to-pixel conversions,
 * manufacturer and model checks, a persisted 16-character device id, status and navigation bar
 * heights, installed-package and feature queries, and emoji sizes chosen by density. Most
 * no-argument methods go through ApplicationUtil.getContext(), so that context must be ready
 * before they are called. Screen width, height and dpi, the Xiaomi check result, the device id and
 * the status bar height are kept in static fields and in shared preferences. Later calls therefore
 * reuse the first result instead of measuring the device again.
 */
package com.tornerex.lib.util.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.ApplicationUtil;
import com.tornerex.lib.util.encrypt.MD5Util;
import com.tornerex.lib.util.text.StringUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceConfig {

    /**
     * Models matched case-insensitively against Build.MODEL in isSPenSupported, and only when the
     * manufacturer is SAMSUNG.
     */
    private static final List<String> mSPenDevices = new ArrayList<String>();

    // sdcard的路径
    public static File BASE_DIR = null;

    /**
     * These fields are public and non-final, so reassigning DEVICE_SDK_3_4 or DEVICE_SDK_11
     * changes the SDK thresholds used by the Xiaomi checks.
     */
    public static int DEVICE_XIAOMI4 = 1;
    public static int DEVICE_SDK_3_4 = 14;
    public static int DEVICE_SDK_11 = 11;
    /**
     * Display values filled by init; 0 means not loaded yet, which makes the getDevice*(Context)
     * getters call init.
     */
    private static int deviceScreenWidth = 0;
    private static int deviceScreenHeight = 0;
    private static int deviceDp = 0;
    /**
     * Three-state cache for isXiaomiAndAndroid4: 0 not computed, 1 yes, -1 no.
     */
    private static int isXiaomiAnd4 = 0;
    /**
     * 设备唯一标示
     */
    public static String deviceId = null;

    /**
     * 获取当前的屏幕密度
     *
     * @return float density
     */
    public static float getDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ApplicationUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    /**
     * Same as getDensity() but gets the window manager through the given context instead of the
     * application context.
     */
    public static float getDensity(Context activity) {
        DisplayMetrics dm = new DisplayMetrics();

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    /**
     * Truncates toward zero: 3 dp at density 1.5 gives 4.5, returned as 4, whereas the float
     * overload returns 5.
     */
    public static int getPxByDp(int dp) {
        return (int) (dp * getDensity());
    }

    /**
     * Adds 0.5 before the cast to round to nearest for non-negative results, e.g. 2.5 dp at
     * density 3.0 gives 7.5 + 0.5 = 8.
     */
    public static int getPxByDp(float dp) {
        return (int) (dp * getDensity() + 0.5f);
    }

    /**
     * Rounds like the float overload but takes density from the given context's resources rather
     * than the window manager.
     */
    public static int getPxByDp(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Reads densityDpi fresh on every call and neither uses nor updates the deviceDp cache.
     */
    public static int getDeviceDp() {

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ApplicationUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        return dm.densityDpi;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ApplicationUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Uses resource display metrics, which can differ from the default-display values read by the
     * no-argument overload.
     */
    public static int getScreenHeight(Context activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ApplicationUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenWidth(Context activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Preference keys under which init stores the measured display values.
     */
    static final String SP_SW = "DeviceScreenWidth";
    static final String SP_SH = "DeviceScreenHeight";
    static final String SP_DP = "DeviceDP";

    /**
     * Loads the three display values from preferences; if any of them reads back as -1, measures
     * the default display and writes all three back, so later starts reuse that first measurement.
     */
    public static void init(Context c) {
        deviceDp = SharedPreferenceUtil.getIntValue(c, SP_DP);
        deviceScreenWidth = SharedPreferenceUtil.getIntValue(c, SP_SW);
        deviceScreenHeight = SharedPreferenceUtil.getIntValue(c, SP_SH);

        if (deviceDp == -1
                || deviceScreenWidth == -1
                || deviceScreenHeight == -1) {
            // 写缓存
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);

            deviceDp = dm.densityDpi;
            deviceScreenWidth = dm.widthPixels;
            deviceScreenHeight = dm.heightPixels;

            SharedPreferenceUtil.saveKeyIntValue(c, SP_DP, deviceDp);
            SharedPreferenceUtil.saveKeyIntValue(c, SP_SH, deviceScreenHeight);
            SharedPreferenceUtil.saveKeyIntValue(c, SP_SW, deviceScreenWidth);
        }
    }

    /**
     * Calls init only while the field is 0; a setter given a negative value stores 0, which forces
     * a reload on the next get.
     */
    protected static int getDeviceDp(Context c) {
        if (deviceDp == 0) {
            init(c);
        }
        return deviceDp;
    }

    /**
     * Negative inputs are clamped to 0, the not-loaded marker.
     */
    public static void setDeviceDp(int deviceDp) {
        if (deviceDp < 0) {
            DeviceConfig.deviceDp = 0;
        } else {
            DeviceConfig.deviceDp = deviceDp;
        }
    }

    public static int getDeviceScreenHeight(Context c) {
        if (deviceScreenHeight == 0) {
            init(c);
        }
        return deviceScreenHeight;
    }

    /**
     * Clamps negatives to 0 like setDeviceDp, so the next getDeviceScreenHeight call reloads
     * through init.
     */
    public static void setDeviceScreenHeight(int deviceScreenHeight) {
        if (deviceScreenHeight < 0) {
            DeviceConfig.deviceScreenHeight = 0;
        } else {
            DeviceConfig.deviceScreenHeight = deviceScreenHeight;
        }
    }

    public static int getDeviceScreenWidth(Context c) {
        if (deviceScreenWidth == 0) {
            init(c);
        }
        return deviceScreenWidth;
    }

    public static void setDeviceScreenWidth(int deviceScreenWidth) {
        if (deviceScreenWidth < 0) {
            DeviceConfig.deviceScreenWidth = 0;
        } else {
            DeviceConfig.deviceScreenWidth = deviceScreenWidth;
        }
    }

    /**
     * 判断是否为小米且 SDK 高于 14，结果会被缓存
     *
     * @return 1 是，-1 否
     */
    public static int isXiaomiAndAndroid4() {
        // While the cache is 0 the first call runs validXiaomiAndAndroid4; later calls return its
        // stored 1 or -1.
        return isXiaomiAnd4 == 0 ? validXiaomiAndAndroid4() : isXiaomiAnd4;
    }

    private static int validXiaomiAndAndroid4() {

        String manufacurer = android.os.Build.MANUFACTURER;

        // Set to -1 before the checks so a non-Xiaomi or null manufacturer is cached as a definite
        // no instead of staying at 0.
        isXiaomiAnd4 = -1;

        if (manufacurer != null) {
            // xiaomi
            if (manufacurer.toLowerCase().equals("xiaomi")) {

                // Strictly greater than DEVICE_SDK_3_4 (14), so SDK 14 itself gives -1 and SDK 15
                // gives 1.
                if (android.os.Build.VERSION.SDK_INT > DEVICE_SDK_3_4) {

                    isXiaomiAnd4 = 1;
                }
            }
        }

        return isXiaomiAnd4;
    }

    /**
     * Not cached: true only for a Xiaomi manufacturer with an SDK level below DEVICE_SDK_11 (11).
     */
    public static boolean isXiaomiAndroid2x() {
        String manufacurer = android.os.Build.MANUFACTURER;

        if (manufacurer != null) {
            // xiaomi
            if (manufacurer.toLowerCase().equals("xiaomi")) {

                if (android.os.Build.VERSION.SDK_INT < DEVICE_SDK_11) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lowercases Build.MANUFACTURER and requires exact equality; the other brand checks below work
     * the same way.
     */
    public static boolean isXiaomi() {
        String manufacurer = android.os.Build.MANUFACTURER;

        if (manufacurer != null) {
            // xiaomi
            if (manufacurer.toLowerCase().equals("xiaomi")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuaWei() {
        String manufacurer = android.os.Build.MANUFACTURER;

        if (manufacurer != null) {
            // huawei
            if (manufacurer.toLowerCase().equals("huawei")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断魅族
     */
    public static boolean isMeiZU() {
        String manufacurer = android.os.Build.MANUFACTURER;

        if (manufacurer != null) {
            // 魅族
            if (manufacurer.toLowerCase().equals("meizu")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSamsung() {
        String manufacurer = android.os.Build.MANUFACTURER;

        if (manufacurer != null) {
            // 三星
            if (manufacurer.toLowerCase().equals("samsung")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSdk44() {
        // True only when the SDK level is below KITKAT (19).
        return android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }


    /**
     * 获得设备唯一调配ID
     */
    public static String getDeviceUniqueId() {

        // The id is looked up in order: this static field, then the v3DeviceId preference, then a
        // new derivation; a value counts as present only if it is exactly 16 characters long.
        if (null == deviceId || deviceId.length() != 16) {

            deviceId = SharedPreferenceUtil.getStringValue(ApplicationUtil.getContext(), "v3DeviceId");

            if (null == deviceId || deviceId.length() != 16) {

                // 获取android_id
                String androidId = null;

                // Any failure reading ANDROID_ID is ignored and leaves androidId null, which sends
                // the code to the Wi-Fi MAC fallback.
                try {
                    androidId = Settings.Secure
                            .getString(ApplicationUtil.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {

                }

                String id = null;
                if (null == androidId) {
                    // 如果获取androidId失败使用Mac地址
                    String macaddress = null;
                    try {
                        WifiManager wm = (WifiManager) ApplicationUtil.getContext().getSystemService(
                                Context.WIFI_SERVICE);
                        macaddress = wm.getConnectionInfo().getMacAddress();
                    } catch (Exception e) {

                    }

                    // When the MAC is also unavailable the current time in milliseconds is used,
                    // so such an id stays the same only through the stored preference.
                    if (null != macaddress) {
                        id = macaddress;
                    } else {
                        // 如果获取mac地址也失败，使用时间戳
                        long myTime = System.currentTimeMillis();
                        id = myTime + "";
                    }
                } else {
                    id = androidId;
                }

                if (null != id) {
                    // Keeps the first 16 characters of the MD5Util hash of the source id and
                    // stores it, so later calls and later process starts return the same value.
                    deviceId = MD5Util.md5Text(id).substring(0, 16);
                    SharedPreferenceUtil.saveKeyValue(ApplicationUtil.getContext(), "v3DeviceId", deviceId);
                }
            }
        }
        // Returns noId when deviceId is still null.
        return null == deviceId ? "noId" : deviceId;
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     */
    public static void initStatusBarHeight(Activity context) {
        // Does nothing when a positive height is already stored.
        int statusBarHeight = SharedPreferenceUtil.getIntValue(context, "statusBarHeight", 0);
        if (statusBarHeight <= 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                try {
                    // Reads the internal status_bar_height dimen id through reflection and
                    // converts it to pixels with this activity's resources; any failure is ignored
                    // and nothing is stored.
                    Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                    Object object = clazz.newInstance();
                    Field field = clazz.getField("status_bar_height");
                    int x = Integer.parseInt(field.get(object).toString());
                    statusBarHeight = context.getResources().getDimensionPixelSize(x);

                    if (statusBarHeight > 0) {
                        SharedPreferenceUtil.saveKeyIntValue(context, "statusBarHeight", statusBarHeight);
                    }
                } catch (Exception e) {

                }
            } else {
                // Below SDK 15 the top edge of the decor view's visible display frame is used;
                // only a positive value is stored, so a 0 result lets a later call try again.
                Rect statusBarRect = new Rect();
                context.getWindow().getDecorView().getWindowVisibleDisplayFrame(statusBarRect);
                statusBarHeight = statusBarRect.top;

                if (statusBarHeight > 0) {
                    SharedPreferenceUtil.saveKeyIntValue(context, "statusBarHeight", statusBarHeight);
                }
            }
        }
    }

    /**
     * 返回的是状态栏高度
     */
    public static int getStatusBarHeight() {
        // Returns 0 until initStatusBarHeight has stored a positive height.
        return SharedPreferenceUtil.getIntValue(ApplicationUtil.getContext(), "statusBarHeight", 0);
    }

    /**
     * 获取导航栏高度
     *
     * @param context
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform dimen is absent, and then this method returns
        // 0.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }



    private static final String SPEN_FEATURE = "com.sec.feature.spen_usp";
    private static final String SAMSUNG = "SAMSUNG";
    private static final String NOTE = "GT-N";

    /**
     * 判断是否是samsung note
     */
    public static boolean isSPenSupported() {
        // Returns true at the first of three checks that matches: a system feature named
        // SPEN_FEATURE, an uppercased model starting with GT-N, or a SAMSUNG device whose model
        // appears in mSPenDevices.
        PackageManager pm = ApplicationUtil.getContext().getPackageManager();
        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        for (FeatureInfo f : features) {
            if (SPEN_FEATURE.equalsIgnoreCase(f.name)) {
                return true;
            }
        }
        if (Build.MODEL.toUpperCase(Locale.ENGLISH).startsWith(NOTE)) {
            return true;
        }
        if (SAMSUNG.equalsIgnoreCase(Build.MANUFACTURER)
                && mSPenDevices.size() > 0) {
            for (String model : mSPenDevices) {
                if (model.equalsIgnoreCase(Build.MODEL)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取手机运营商名称
     */
    public static String getCarrierName() {
        TelephonyManager telManager = (TelephonyManager) ApplicationUtil.getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        return telManager.getNetworkOperatorName();
    }

    /**
     * 判断是否没有实体菜单键
     *
     * @param context
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasMeunBar(Activity context) {
        // Returns true only on SDK 14 or later when the device reports no permanent menu key;
        // older versions always return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            if (!hasMenuKey) {
                return true;
            }
        }
        return false;
    }

    /**
     * 遍历已安装应用，判断指定包名是否存在
     *
     * @param targetPackage
     */
    public static boolean isPackageExisted(String targetPackage) {
        PackageManager packageManager = ApplicationUtil.getContext().getPackageManager();
        // Scans every installed application with no flags and compares package names exactly and
        // case-sensitively; a null target never matches.
        List<ApplicationInfo> packageInfos = packageManager.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packageInfos) {
            if (packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }


    /**
     * Cached result of getVTS, reused once it holds non-whitespace text.
     */
    private static String vicotoriaSecrect;

    private final static String VTS = "YOUR_VTS_KEY";


    /**
     * Applies StringUtil.blur twice, first to VTS with the device id and then to VTS with that
     * first result, and caches the output, so it depends on getDeviceUniqueId staying stable.
     */
    public static String getVTS() {
        if (null != vicotoriaSecrect && vicotoriaSecrect.trim().length() > 0) {
            return vicotoriaSecrect;
        }

        String vd = DeviceConfig.getDeviceUniqueId();
        vicotoriaSecrect = StringUtil.blur(VTS, vd);
        vicotoriaSecrect = StringUtil.blur(VTS, vicotoriaSecrect);
        return vicotoriaSecrect;
    }


    // 获取res/values/dimens中的尺寸像素值
    public static int getDimensionPixelSize(int id) {
        return ApplicationUtil.getContext().getResources().getDimensionPixelSize(id);
    }

    /**
     * 获取res/values/dimens中的浮点数
     *
     * @param id
     */
    public static float getDimensionFloat(int id) {
        // Resolves references (the true flag) and reads the raw data as a float, so the resource
        // must be a float-typed value.
        TypedValue result = new TypedValue();
        ApplicationUtil.getContext().getResources().getValue(id, result, true);
        return result.getFloat();
    }

    /**
     * 获取res/values/dimens中的浮点数
     *
     * @param id
     */
    public static float getDimensionFloat(Context context, int id) {
        TypedValue result = new TypedValue();
        context.getResources().getValue(id, result, true);
        return result.getFloat();
    }

    /**
     * Known dpi buckets map to fixed widths, and dpi between 400 and 500 exclusive gives 44; any
     * other dpi scales 40 by dpi / 160, e.g. 213 dpi gives 53.25, truncated to 53, and 640 dpi
     * gives 160.
     */
    public static int getEmojiWidthByDpDis() {

        int widthValue;

        // Each condition calls getDeviceDp() again, which re-reads display metrics rather than
        // using the cached deviceDp.
        if (DeviceConfig.getDeviceDp() == 120) {
            widthValue = 16;
        } else if (DeviceConfig.getDeviceDp() == 160) {
            widthValue = 22;
        } else if (DeviceConfig.getDeviceDp() == 240) {
            widthValue = 26;
        } else if (DeviceConfig.getDeviceDp() == 320) {
            widthValue = 34;

        } else if (DeviceConfig.getDeviceDp() > 400 && DeviceConfig.getDeviceDp() < 500) {
            widthValue = 44;

        } else {

            float density = DeviceConfig.getDeviceDp() / 160f;

            widthValue = (int) (40 * density);
        }


        return widthValue;
    }


    public static int getEmojiWidth4Keyboard() {

        int widthValue;
        // Screen width above 1000 px takes precedence over dpi: a 1080 px wide 480 dpi screen gets
        // 90, while a 720 px wide 480 dpi screen falls through to 40 * 3 = 120.
        if (DeviceConfig.getScreenWidth() > 1000) {
            widthValue = 90;
        } else if (DeviceConfig.getDeviceDp() == 120) {
            widthValue = 30;
        } else if (DeviceConfig.getDeviceDp() == 160) {
            widthValue = 36;
        } else if (DeviceConfig.getDeviceDp() == 240) {
            widthValue = 50;
        } else if (DeviceConfig.getDeviceDp() == 320) {
            widthValue = 60;
        } else {
            float density = DeviceConfig.getDeviceDp() / 160f;

            widthValue = (int) (40 * density);
        }
        return widthValue;
    }

    public static int getEmojiVMargin4keyboard() {

        int size;

        // Wide screens get 40, 120 or 160 dpi gets 12, and every other case gets 25.
        if (DeviceConfig.getScreenWidth() > 1000) {
            size = 40;
        } else if (DeviceConfig.getDeviceDp() == 120 || DeviceConfig.getDeviceDp() == 160) {
            size = 12;
        } else if (DeviceConfig.getDeviceDp() > 160) {
            size = 25;
        } else {
            size = 25;
        }

        return size;
    }

    public static int getPxByDimen(int id) {
        // getDimension returns a float and the cast truncates, e.g. 10.8 becomes 10, unlike
        // getDimensionPixelSize, which rounds.
        return (int) ApplicationUtil.getContext().getResources().getDimension(id);
    }

    /**
     * 获取现在使用的屏幕的相同dpi情况下的像素值
     *
     * @param dp dp值
     */
    public static int getPixelForDp(int dp) {
        // Same truncating conversion as getPxByDp(int).
        return (int) (dp * getDensity());
    }

    /**
     * 判断是否为三星 note3 SM-N9006
     */
    public static boolean isNote3AndVersion18() {
        // Matches the manufacturer case-insensitively but the model exactly as SM-N9006; no SDK
        // level is compared.
        String manufacurer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        if (manufacurer != null && model != null) {
            // note3
            if (manufacurer.toLowerCase().equals("samsung") && model.equals("SM-N9006")) {
                return true;
            }
        }
        return false;
    }
}
