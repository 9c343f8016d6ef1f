/*
 * Base for named image filters. getFilteredBitmap times a subclass's convertFrom and then
 * optionally runs postConvert, while convertBitmap applies the same named filter in place through
 * FilterLib.
 */
package com.dallarel.util.filter;

import android.graphics.Bitmap;

import com.dallarel.util.debug.Dbg;

public abstract class AbstractImageFilter implements ImageFilter {

	protected String name;
	
	
	/**
	 * 目前假设所有的滤镜都在native层实现
	 * @param name 滤镜名
	 */
	public AbstractImageFilter(String name) {
		super();
		this.name = name;
	}
	
	protected Bitmap postConvert(Bitmap src){
		return  src;
	}
	
	/**
	 * 在convertFrom之后是否需要再做后处理
	 * @return
	 */
	protected  boolean needPostProcess() { return false; }
	
	public String getName() { return name; }
	
	/**
	 * Post-processing is off by default. When it returns a new bitmap, the intermediate one is
	 * recycled to free its pixels; if postConvert returns the same object, that object is kept.
	 */
	public Bitmap getFilteredBitmap(Bitmap bitmap) {
		Dbg.log(Dbg.SCOPE.TEST, "bitmap width: " + bitmap.getWidth() + " height:" + bitmap.getHeight());
		
		long time = System.currentTimeMillis();
		Bitmap image = convertFrom(bitmap);
		Dbg.log(Dbg.SCOPE.TEST, "time cost is " + (System.currentTimeMillis() - time));
		
		if (needPostProcess()) {
			Bitmap tmp = postConvert(image);
			if (image != null && !image.isRecycled() && tmp != image) {
				image.recycle();
			}
			image = tmp;
		}
		
		return image;
	}
	
	/**
	 * 将滤镜效果直接画在bitmap上面
	 * @param bitmap
	 */
	public void convertBitmap(Bitmap bitmap) {
		FilterLib.applyBmpWithFilter(bitmap, name);
	}
}
