/*
 * Offers one shared instance and builds DisplayImageOptions through a chain of createImageOptions
 * overloads. Each shorter overload fills in false for the scale-center flag and then the
 * crop-center flag. The last overload feeds all values into a DisplayImageOptions.Builder. The
 * configuration methods take no part in that chain.
 */
package com.dallarel.util.image;

import android.content.Context;

@Deprecated
public class ConfigurationFactory {

	private ConfigurationFactory(){
		
	}
	
	/**
	 * Created eagerly when the class loads, so getInstance never has to construct anything.
	 */
	private static final ConfigurationFactory INSTANCE = new ConfigurationFactory();
	public final static synchronized ConfigurationFactory getInstance(){
		return INSTANCE;
	}
	
	public ImageLoaderConfiguration createConfiguration(Context context, int nThreadPoolSize,
			int iThreadPriority, DisplayImageOptions options){
		return null;
	}
	
	public ImageLoaderConfiguration createDefaultConfiguration(Context context){
		return null;
	}
	
	public ImageLoaderConfiguration createConfiguration(Context context, DisplayImageOptions imageOptions){
		return null;
	}
	
	public ImageLoaderConfiguration createConfiguration(Context context, DisplayImageOptions imageOptions, int defaultCacheSize){
		return null;
	}
	public DisplayImageOptions createDefaultImageOptions(){
		return null;
	}
	
	/**
	 * Same as the four-argument form with isScaleCenter false.
	 */
	public DisplayImageOptions createImageOptions(ImageScaleType type, int nRequiredWidth, int nRequiredHeight){
		return createImageOptions(type, nRequiredWidth, nRequiredHeight, false);
	}
	
	/**
	 * Same as the full form with isCropCenter false.
	 */
	public DisplayImageOptions createImageOptions(ImageScaleType type, int nRequiredWidth, int nRequiredHeight, boolean isScaleCenter){
		return createImageOptions(type, nRequiredWidth, nRequiredHeight, isScaleCenter, false);
	}
	
	/**
	 * Each argument maps onto one builder setting. For example, (FIT, 200, 100) gives FIT scaling,
	 * a required size of 200 by 100, and neither scaling nor cropping to center.
	 */
	public DisplayImageOptions createImageOptions(ImageScaleType type, int nRequiredWidth, int nRequiredHeight, boolean isScaleCenter, boolean isCropCenter){
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.imageScaleType(type).requiredHeight(nRequiredHeight).requiredWidth(nRequiredWidth).needScale(isScaleCenter).needCrop(isCropCenter);
		return builder.build();
	}
}
