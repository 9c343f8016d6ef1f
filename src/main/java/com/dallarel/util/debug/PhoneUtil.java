/*
 * Gathers device details for debugging. init fills shared static fields with the IMEI, the screen
 * size in portrait order and the density, and it needs an Activity for the display. The getDump
 * methods build text reports, and the no-argument one uses the application singleton and the
 * telephony service. The test methods print similar values through Dbg. The nested MemoryStatus
 * class reads storage totals with StatFs and formats them with KiB or MiB suffixes.
 */
package com.dallarel.util.debug;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.dallarel.app.DallarelApplication;
import com.dallarel.util.UpdateApp;

import java.io.File;
import java.util.Locale;

public class PhoneUtil {

	/**
	 * Shared static state, null or 0 until init runs; getAndroidConf also writes the screen
	 * dimensions.
	 */
	public static String IMEI;
	public static String screenSize;
	public static int screen_width;
	public static int screen_height;
	public static float screenDensity;
	
	public static void test(Context context, Activity act) {
		Dbg.printlnTEST("IMEI =" + getIMEI(context));
		Dbg.printlnTEST("Android Ver =" + getAndroidVersion());
		Dbg.printlnTEST("Android Model=" + getBuildModel());
		getAndroidConf(context, act);

		MemoryStatus.test();
	}

	public static String getDump(Context context, Activity act) {
		String ans = "IMEI = " + getIMEI(context);
		ans += "\nAndroid Ver =" + getAndroidVersion();
		ans += "\nAndroid Model=" + getBuildModel();
		ans += "\n";
		
		ans += MemoryStatus.getDump();

		return ans;
	}
	
	public static String getDump() {
		String info = "";
		TelephonyManager tm = (TelephonyManager) DallarelApplication.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// When the telephony service is null, the report is an empty string with no other details.
		if (tm == null)
			return info;
		
		StringBuffer sb = new StringBuffer();
		sb.append("Locale: " + Locale.getDefault().getCountry());
		sb.append("\nBrand: " + Build.BRAND);
		sb.append("\nModel: " + Build.MODEL);
		sb.append("\nNetwork operator: " + tm.getNetworkOperator() + "," + tm.getNetworkOperatorName());
		sb.append("\nAndroid version: " + Build.VERSION.RELEASE);
		sb.append("\nOnTheRoad version: " + UpdateApp.getAPIVersionName(DallarelApplication.getInstance()));
		sb.append("\nOnTheRoad revision: " + UpdateApp.getChannelName());
		sb.append("\n" + MemoryStatus.getDump());
		
		return sb.toString();
	}
	
	public static void init(Context context, Activity act) {
		
		IMEI = getIMEI(context);

		Display display = act.getWindowManager().getDefaultDisplay();
		// screenSize keeps the raw order; for example, a landscape 1920x1080 display gives "1920 x
		// 1080" while the fields become 1080 and 1920.
		screenSize = String.format("%d x %d", display.getWidth(),
				display.getHeight());
		screen_width = display.getWidth();
		screen_height = display.getHeight();
		
		// Always store the dimensions in portrait order
		if(screen_width > screen_height){
			int temp = screen_width;
			screen_width = screen_height;
			screen_height = temp;
		}
		
		DisplayMetrics dm = new DisplayMetrics();
	    act.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    // Scale factor relative to a 160 dpi screen, for example 2.0 on a 320 dpi screen.
	    screenDensity = dm.density;
	}

	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
	}

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getBuildModel() {
		return Build.MODEL;
	}

	public static void getAndroidConf(Context context, Activity act) {
		Configuration conf = context.getResources().getConfiguration();
		String kbDesc = "";
		// All four listed keyboard types map to "UNDEFINED", and any other value leaves an empty
		// description.
		switch (conf.keyboard) {
		case Configuration.KEYBOARD_UNDEFINED:
		case Configuration.KEYBOARD_NOKEYS:
		case Configuration.KEYBOARD_QWERTY:
		case Configuration.KEYBOARD_12KEY: {
			kbDesc = "UNDEFINED";
			break;
		}
		}

		Dbg.printlnTEST("KEYBOARD = " + kbDesc);

		Display display = act.getWindowManager().getDefaultDisplay();
		String screenSize = String.format("%d x %d", display.getWidth(),
				display.getHeight());
		// Overwrites the shared fields in the current orientation without the portrait swap done
		// by init.
		screen_width = display.getWidth();
		screen_height = display.getHeight();

		Dbg.printlnTEST("ScreenSize = " + screenSize);
	}

	public static class MemoryStatus {
		
		/**
		 * Returned for external sizes when storage is not mounted; formatSize shows it as "-1".
		 */
		final static int ERROR = -1;

		public static void test() {
			Dbg.printlnTEST("total Internal Memory = " + formatSize(getTotalInternalMemorySize()));
			Dbg.printlnTEST("total SD Memory = " + formatSize(getTotalExternalMemorySize()));
		}
		
		public static String getDump() {
			String ans = "total Internal Memory = " + formatSize(getTotalInternalMemorySize());
			ans += "\ntotal SD Memory = " + formatSize(getTotalExternalMemorySize());
			return ans;
		}
		
		public static boolean externalMemoryAvailable() {
			// Only a read-write mount matches MEDIA_MOUNTED; a read-only mount counts as
			// unavailable.
			return android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
		}

		public static long getAvailableInternalMemorySize() {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// The operands are longs, so the product cannot overflow int; for example, 4096-byte
			// blocks × 1,000,000 blocks = 4,096,000,000.
			return availableBlocks * blockSize;
		}

		public static long getTotalInternalMemorySize() {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		}

		public static long getAvailableExternalMemorySize() {
			if (externalMemoryAvailable()) {
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				return availableBlocks * blockSize;
			} else {
				return ERROR;
			}
		}

		public static long getTotalExternalMemorySize() {
			if (externalMemoryAvailable()) {
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();
				return totalBlocks * blockSize;
			} else {
				return ERROR;
			}
		}

		/**
		 * Divides by 1024 at most twice, so large sizes stay in MiB; for example, 5,368,709,120
		 * bytes gives "5,120MiB", and values under 1024 get no suffix.
		 */
		public static String formatSize(long size) {
			String suffix = null;

			if (size >= 1024) {
				suffix = "KiB";
				size /= 1024;
				if (size >= 1024) {
					suffix = "MiB";
					size /= 1024;
				}
			}

			StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

			// Inserts a comma every three digits from the right; "5120" has length 4, so one comma
			// goes at offset 1.
			int commaOffset = resultBuffer.length() - 3;
			while (commaOffset > 0) {
				resultBuffer.insert(commaOffset, ',');
				commaOffset -= 3;
			}

			if (suffix != null)
				resultBuffer.append(suffix);
			return resultBuffer.toString();
		}
	}
}
