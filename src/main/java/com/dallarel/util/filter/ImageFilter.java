package com.dallarel.util.filter;

import android.graphics.Bitmap;

/**
 * convertFrom may return its input unchanged, as AndroidNativeFilter does on failure.
 */
public interface ImageFilter {

	/**
	 * 通过滤镜将原来的bitmap变成filtered bitmap 
	 * @param src
	 * @return
	 */
	public Bitmap convertFrom(Bitmap src);
	
}
