/*
 * Gateway to the native filter library. It loads the library and points it at the filter image
 * folder when the device qualifies, exposes the fixed list of filter names, and declares the
 * native entry points.
 */
package com.dallarel.util.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;

import com.dallarel.util.io.FileUtil;

public  class FilterLib {

	public static final String LIB_NAME = "native_filter";
	
	static {
		if (canFilter()) {
			System.loadLibrary(LIB_NAME);
			FilterLib.setDrawablePath(FileUtil.getSdCardDirectory() + "/OnTheRoad/.filter_img/");
		}
	}
	static final String[] FILTER_NAMES = {
		"show_enhance",
		"show_f3_LUT",
		"show_29",
		"show_28",
		"show_27",
		"show_26",
		"show_25",
		"show_23",
		"show_22",
		"show_21",
		"show_e07",
		"show_e06",
		"show_e03",
		"show_e01",
		"show_f5_LUT"
	};

	public static String[] getFilterList() {
		if (canFilter()) return FILTER_NAMES;
		// Returns an empty array rather than null, so callers can iterate without a check.
		return new String[0];
	}
	
	public static boolean canFilter() {
		// Needs external storage to be present and an SDK level above ECLAIR_MR1.
		return FileUtil.getSdCardDirectory() != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1;
	}
	/**
	 * 从文件中加载bitmap,用有别于{@link BitmapFactory}的decodeFile方法.<br>
	 * 目前获取的ARGB888的bitmap，odl bitmap可能需要回收了.
	 * @param filePath 
	 * @return
	 */
	public static Bitmap loadBitmap(String filePath) {
		// The path must decode, because BitmapFactory returns null otherwise. The decoded image is
		// redrawn into a new mutable ARGB_8888 bitmap, and the decoded copy is recycled.
		Bitmap tmp = BitmapFactory.decodeFile(filePath);
		Bitmap temp = Bitmap.createBitmap(tmp.getWidth(),
				tmp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(temp);
		canvas.drawBitmap(tmp, new Matrix(), new Paint());
		tmp.recycle();
		return temp;
	}
	
	public static native String processFileWithFilter(String inPath, String outPath, String name);
	public static native String applyBmpWithFilter(Bitmap bmp, String name);
	public static native String processBmpWithFilter(Bitmap src, Bitmap dest, String name);
	public static native void setDrawablePath(String dstPath);
}
