/*
 * Gathers device facts for the app: display density and pixel sizes, dp to px conversion,
 * manufacturer and OS-level checks, status bar height, a persistent device id, S Pen support,
 * carrier name and installed packages. Screen dpi, width and height are cached in static fields
 * and in shared preferences by init. getDeviceScreenWidth and getDeviceScreenHeight call init
 * lazily while their cached value is 0. Status bar height and the device id are likewise persisted
 * in preferences and reused. The methods that take no Context go through
 * DallarelApplication.getInstance(), so the application object must exist before they run.
 */
package com.dallarel.util.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.dallarel.app.DallarelApplication;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.encrypt.MD5Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceConfig {

	
    /****************************samsung n7 spen begin**********************************/

	
	private static final String SPEN_FEATURE = "com.sec.feature.spen_usp";
	private static final String SAMSUNG = "SAMSUNG";
	/**
	 * Model prefix that on its own marks a device as S Pen capable in isSPenSupported, matched
	 * against the uppercased Build.MODEL.
	 */
	private static final String NOTE = "GT-N";

	/**
	 * Exact model names checked only when the manufacturer is Samsung; an empty list skips that
	 * check.
	 */
	private static final List<String> mSPenDevices = new ArrayList<String>();

	/****************************samsung n7 spen end **********************************/
	
	
	
	
	
	public static int DEVICE_XIAOMI4 = 1;
	/**
	 * validXiaomiAndAndroid4 compares against this with a strict greater-than, so only API 15 and
	 * above count.
	 */
	public static int DEVICE_SDK_3_4=14;
	
	/**
	 * isXiaomiAndroid2x counts only SDK levels strictly below this value.
	 */
	public static int DEVICE_SDK_11=11;
	/**
	 * Cached display values, where 0 means not loaded yet; getDeviceScreenWidth and
	 * getDeviceScreenHeight treat 0 as the cue to call init.
	 */
	private static int deviceScreenWidth = 0;
	private static int deviceScreenHeight = 0;
	private static int deviceDp = 0;
	/**
	 * Tri-state cache: 0 means not yet checked, 1 means Xiaomi on API above 14, and -1 means
	 * anything else.
	 */
	private static int isXiaomiAnd4 = 0;
	/**
	 * Holds the resolved id; any value whose length is not 16 makes getDeviceUniqueId reload or
	 * regenerate it.
	 */
	public static String deviceId = null;
	/**
	 * Shared-preference keys under which init persists the display values.
	 */
	static final String SP_DP = "DeviceDP";
	static final String SP_SW = "DeviceScreenWidth";
	static final String SP_SH = "DeviceScreenHeight";
	
	/**
	 * 获取当前手机像素密度
	 * @return
	 */
	public static float getDensity()
	{
		// Reads the default display through the application's WindowManager rather than a
		// particular Context's resources.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) DallarelApplication.getInstance()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}
	
	/**
	 * 根据像素密度把dp尺寸变为像素尺寸
	 * @param dp 一般在layout文件中给的尺寸是dp，代码中操作的尺寸需要转为px
	 * @return
	 */
	public static int getPxByDp(int dp)
	{
		
		// The cast truncates instead of rounding: with density 1.5 and dp 3, 4.5 becomes 4, while
		// the float overload gives 5.
		return (int)(getDensity() * dp);
	}
	
	public static int getPxByDp(float dp)
	{
		float density = getDensity();
		// Adding 0.5 before the cast rounds positive values to the nearest pixel, e.g. 3 dp at
		// density 1.5 gives (int)5.0 = 5.
		return (int) (dp * density + 0.5f);
	}
	
	public static int getPxByDp(Context context, int dp)
	{
		// Takes density from the given Context's resources instead of the application's default
		// display.
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
	
	/**
	 * 获取当前设备的dp
	 * @return
	 */
	public static int getDeviceDp()
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) DallarelApplication.getInstance()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// densityDpi is the screen's dots per inch (e.g. 160, 240, 480), not a length in dp.
		return dm.densityDpi;
	}
	
	public static int getDeviceDp(Context context)
	{
		return context.getResources().getDisplayMetrics().densityDpi;
	}
	/**
	 * 获取当前屏幕高度（像素）
	 * @return
	 */
	public static int getScreenHeight()
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) DallarelApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
	public static int getScreenHeight(Context context)
	{
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	/**
	 * 获取当前屏幕宽度（像素）
	 * @return
	 */
	public static int getScreenWidth()
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) DallarelApplication.getInstance()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	public static int getScreenWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	public static void init(Context c) {
		// Loads the persisted values first; a -1 in any one of the three triggers a fresh
		// measurement, and all three are then saved again.
		deviceDp = SharedPreferenceUtil.getIntValue(c, SP_DP);
		deviceScreenWidth = SharedPreferenceUtil.getIntValue(c, SP_SW);
		deviceScreenHeight = SharedPreferenceUtil.getIntValue(c, SP_SH);
		if (deviceDp == -1 || deviceScreenWidth == -1 || deviceScreenHeight == -1) {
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
	
	public static void setDeviceDp(int deviceDp) {
		// Negative values are stored as 0.
		if (deviceDp < 0) {
			DeviceConfig.deviceDp = 0;
		} else {
			DeviceConfig.deviceDp = deviceDp;
		}
	}

	public static int getDeviceScreenHeight(Context c) {
		// Lazy load: 0 means unset (the setter clamps negatives to 0), so the first call reads
		// preferences or measures the display through init.
		if (deviceScreenHeight == 0) {
			init(c);
		}
		return deviceScreenHeight;
	}

	public static void setDeviceScreenHeight(int deviceScreenHeight) {
		// Clamping to 0 also makes the next getDeviceScreenHeight call reload through init.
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
		// Clamping to 0 also makes the next getDeviceScreenWidth call reload through init.
		if (deviceScreenWidth < 0) {
			DeviceConfig.deviceScreenWidth = 0;
		} else {
			DeviceConfig.deviceScreenWidth = deviceScreenWidth;
		}
	}

	public static int isXiaomiAndAndroid4() {
		// The check runs only while the cache is 0; later calls return the cached 1 or -1.
		if (isXiaomiAnd4 == 0) {
			return validXiaomiAndAndroid4();
		} else {
			return isXiaomiAnd4;
		}
	}
	
	private static int validXiaomiAndAndroid4() {
		String manufacurer = android.os.Build.MANUFACTURER;
		// Set to -1 before checking, so a non-Xiaomi device or an older release caches a negative
		// answer.
		isXiaomiAnd4 = -1;
		if (manufacurer != null && manufacurer.toLowerCase().equals("xiaomi")) {
			if (android.os.Build.VERSION.SDK_INT > DEVICE_SDK_3_4) {
				isXiaomiAnd4 = 1;
			}
		}
		return isXiaomiAnd4;
	}
	
	public static boolean isXiaomiAndroid2x() {
		String manufacurer = android.os.Build.MANUFACTURER;
		return manufacurer != null && manufacurer.toLowerCase().equals("xiaomi") && android.os.Build.VERSION.SDK_INT < DEVICE_SDK_11;
	}
	
	public static boolean isXiaomi() {
		String manufacurer = android.os.Build.MANUFACTURER;
		return manufacurer != null && manufacurer.toLowerCase().equals("xiaomi");
	}
	
	public static boolean isHuaWei() {
		String manufacurer = android.os.Build.MANUFACTURER;
		return manufacurer != null && manufacurer.toLowerCase().equals("huawei");
	}
	
	public static boolean isMeiZU(){
		String manufacurer = android.os.Build.MANUFACTURER;
		return manufacurer != null && manufacurer.toLowerCase().equals("meizu");
	}
	
	public static boolean isSamsung () {
		String  manufacurer = android.os.Build.MANUFACTURER;
		return manufacurer != null && manufacurer.toLowerCase().equals("samsung");
	}
	
	public static boolean isSdk44() {
		// True only below KitKat (API 19), that is, on API 18 and lower.
		return (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT);
		
	}
	
	public static void dump() {
		Dbg.log(Dbg.SCOPE.DEVICE,"== device info ==");
		Dbg.log(Dbg.SCOPE.DEVICE,"Board : " + android.os.Build.BOARD);
		Dbg.log(Dbg.SCOPE.DEVICE,"Brand : " + android.os.Build.BRAND);
		Dbg.log(Dbg.SCOPE.DEVICE,"device : " + android.os.Build.DEVICE);
		Dbg.log(Dbg.SCOPE.DEVICE,"manuufacturer : " + android.os.Build.MANUFACTURER);
		Dbg.log(Dbg.SCOPE.DEVICE,"display : " + android.os.Build.DISPLAY);
		Dbg.log(Dbg.SCOPE.DEVICE,"product : " + android.os.Build.PRODUCT);
		Dbg.log(Dbg.SCOPE.DEVICE,"version sdkint: " + android.os.Build.VERSION.SDK_INT);
		Dbg.log(Dbg.SCOPE.DEVICE,"screen dp : " + getDeviceDp());
		// Reads the dpi live but takes height and width from the cache, which may run init.
		Dbg.log(Dbg.SCOPE.DEVICE,"screen h x w: " + getDeviceScreenHeight(DallarelApplication.getInstance()) + " x " + getDeviceScreenWidth(DallarelApplication.getInstance()));
	}
	/**
	 * 新的设备识别唯一ID
	 * 
	 * 
	 * */
	
	public static String getDeviceUniqueId() {
		// Fast path: a cached 16-character id is returned without touching preferences.
		if (DeviceConfig.deviceId == null || DeviceConfig.deviceId.length() != 16) {

			DeviceConfig.deviceId = SharedPreferenceUtil
					.getStringValue(DallarelApplication.getInstance(),
							"v3DeviceId");
			// When nothing valid is stored, the seed is ANDROID_ID, then the Wi-Fi MAC address,
			// then the current time in milliseconds; exceptions in the first two are swallowed and
			// treated as null.
			if (DeviceConfig.deviceId == null
					|| DeviceConfig.deviceId.length() != 16) {
				String v3DeviceId = null;
				String androidId = null;
				try{
					androidId=Settings.Secure.getString(DallarelApplication.getInstance().getContentResolver() ,android.provider.Settings.Secure.ANDROID_ID);
				}
					catch(Exception e){
				}
				if(androidId!=null){
					v3DeviceId=androidId;
				}else{
					String wifiId=null;
					try{
						WifiManager wifi = (WifiManager) DallarelApplication.getInstance().getSystemService(Context.WIFI_SERVICE); 
						wifiId=wifi.getConnectionInfo().getMacAddress();
					}catch(Exception e2){
					}
					if(wifiId!=null){
						v3DeviceId=wifiId;
					}else{
						// A time-based seed differs on every run, so the id stays stable only
						// because it is saved to preferences below.
						long timestamp =System.currentTimeMillis();
						v3DeviceId=timestamp+"";
					}
				}
				if (v3DeviceId != null) {
					// Hashes the chosen seed and keeps its first 16 characters, which passes the
					// length check on later calls.
					DeviceConfig.deviceId = MD5Util.md5Text(v3DeviceId).substring(0,
							16);
					SharedPreferenceUtil.saveKeyValue(DallarelApplication.getInstance(), "v3DeviceId",DeviceConfig.deviceId );
				}
			}
		}
		
		// Returns "noId" if no id could be set.
		return DeviceConfig.deviceId==null?"noId":DeviceConfig.deviceId;
	}

	
	public static void initStatusBarHeight(final AndroidDallarelActivity context){
		// A stored positive height ends the method; 0 or less triggers a new measurement.
		int statusBarHeight = SharedPreferenceUtil.getIntValue(context, "statusBarHeight", 0);
			if (statusBarHeight <= 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					try {
						// On API 15 and above, reflection reads the framework's status_bar_height
						// resource id, which is then resolved to pixels; any exception leaves
						// nothing saved, so the next call tries again.
						Class<?> c = Class.forName("com.android.internal.R$dimen");
						Object obj = c.newInstance();
						Field field = c.getField("status_bar_height");
						int x = Integer.parseInt(field.get(obj).toString());
						statusBarHeight = context.getResources()
								.getDimensionPixelSize(x);
						if (statusBarHeight > 0) {
							SharedPreferenceUtil.saveKeyIntValue(context,
									"statusBarHeight", statusBarHeight);
						}
						Dbg.log(Dbg.SCOPE.TEST, "wzhu init statusBarHeight:"
								+ statusBarHeight);
					} catch (Exception e) {
					}
				} else {
					// Older releases take the top edge of the window's visible display frame as
					// the status bar height.
					Rect rectgle = new Rect();
					if (context instanceof AndroidDallarelActivity) {
						context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectgle);
						statusBarHeight = rectgle.top;
					}
					// Only positive heights are saved, so a reading of 0 is retried on the next
					// call.
					if (statusBarHeight > 0) {
						SharedPreferenceUtil.saveKeyIntValue(context,
								"statusBarHeight", statusBarHeight);
					}
					Dbg.log(Dbg.SCOPE.TEST, "wzhu init statusBarHeight:"
							+ statusBarHeight);
				}
			}
			
		
	}

	
	
	
	public static int getMaxLikeCnt(int dpsize) {
		int w = DeviceConfig.getScreenWidth();
		// Each item takes dpsize converted to px plus 10 px, and the result is how many fit across
		// the screen, minus one. With width 1080, density 3 and dpsize 30: s = 100, 1080 / 100 =
		// 10, result 9.
		int s = DeviceConfig.getPxByDp(dpsize) + 10;
		return w / s - 1;
	}
	
	public static int getStatusBarHeight() {
		// Returns 0 until initStatusBarHeight has saved a positive value.
		return SharedPreferenceUtil.getIntValue(
				DallarelApplication.getInstance(), "statusBarHeight", 0);
	}
	public static boolean isSPenSupported()
	{
		// Checks run in order: the system feature, a model starting with NOTE, then Samsung models
		// listed in mSPenDevices; the first match returns true.
		FeatureInfo[] infos = DallarelApplication.getInstance().getPackageManager().getSystemAvailableFeatures();
		for (FeatureInfo info : infos)
		{
			if (SPEN_FEATURE.equalsIgnoreCase(info.name))
			{
				return true;
			}
		}
		// Uppercasing with Locale.ENGLISH keeps the prefix match independent of the device
		// language.
		if (Build.MODEL.toUpperCase(Locale.ENGLISH).startsWith(NOTE))
		{
			return true;
		}
		else
		{
			if (SAMSUNG.equalsIgnoreCase(Build.MANUFACTURER) && mSPenDevices.size() > 0)
			{
				for (String model: mSPenDevices)
				{
					if (model.equalsIgnoreCase(Build.MODEL))
						return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * 获取运行商名:移动、联通、电信
	 * @return
	 */
	public static String getCarrierName() {
		TelephonyManager manager = (TelephonyManager) DallarelApplication
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the name of the currently registered network operator as TelephonyManager
		// reports it.
		return manager.getNetworkOperatorName();
	}
	
	
	
	/**
	 * 判断本机是否没有物理menu键（需要显示菜单栏）
	 * @return boolean
	 * */
	//for API 14
	@SuppressWarnings("deprecation")
	@TargetApi(14)
	public static boolean hasMeunBar(AndroidDallarelActivity context){
		//for 4.0+
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ){
			// True means there is no hardware menu key; on API below 14 the method always answers
			// false.
			return !ViewConfiguration.get(context).hasPermanentMenuKey();
		} 
		return false;
	}

	public static boolean isPackageExisted(String targetPackage){
		PackageManager pm=DallarelApplication.getInstance().getPackageManager();
		// Flag 0 asks for plain ApplicationInfo entries, and the lookup is a linear scan comparing
		// package names exactly.
		List<ApplicationInfo> packages=pm.getInstalledApplications(0);
		for(ApplicationInfo packageInfo:packages){
			if(packageInfo.packageName.equals(targetPackage))
				return true;
		}
		return false;
	}

}
