/*
 * Applies a native filter by name into a fresh bitmap and keeps the input when the native call
 * does not report success.
 */
package com.dallarel.util.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.dallarel.app.DallarelApplication;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.debug.Dbg;

public class AndroidNativeFilter extends AbstractImageFilter {

	public AndroidNativeFilter(String name) {
		super(name);
	}
	
	/**
	 * The target is a same-size ARGB_8888 bitmap prefilled with white. Only the exact result "OK"
	 * counts as success. Any other result is reported as a filter_err event and the target is
	 * recycled, so the caller gets src back unchanged.
	 */
	public Bitmap convertFrom(Bitmap src) {
		Bitmap temp = Bitmap.createBitmap(src.getWidth(),
				src.getHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(temp).drawColor(Color.WHITE);
		String ret = FilterLib.processBmpWithFilter(src, temp, name);
		
		Dbg.log(Dbg.SCOPE.TEST, "filter name: " + name + " process result is: " + ret);
		if (!checkOK(ret)) {
			UmengUtil.stat(DallarelApplication.getInstance(), "filter_err", ret);
			if (temp != null && !temp.isRecycled()) temp.recycle();
		} else {
			src = temp;
		}

		return src;
	}

	public boolean checkOK(String msg) {
		return "OK".equals(msg);
	}
}
