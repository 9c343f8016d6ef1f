/*
 * Computes pixel sizes for several screen layouts from the density, screen width and getDeviceDp()
 * values reported by DeviceConfig. Each method is static and stateless, so it reads DeviceConfig
 * again on every call.
 */
package com.dallarel.util;

import com.tornerex.lib.util.device.DeviceConfig;

public class SizeUtil {
	/**
	 * 获取itinerary_view中mapview的height
	 */
	public static int getHeightForItineraryMap()
	{
		return (int) (DeviceConfig.getDensity() * 180);
	}
	
	/**
	 * 获取itinerary_view中mapview的width
	 */
	public static int getWidthForItineraryMap()
	{
		return (int) (DeviceConfig.getDensity() * 300);
	}
	
	/**
	 * 获得tour_item_for_client中item的高度
	 */
	public static int getHeightForRecordOfTour()
	{	
		// The usable width is the screen width minus getDeviceDp()/10, and the item height is two
		// thirds of it. For example, width 1080 with getDeviceDp() 480 gives w = 1032 and a height
		// of 688.
		int w = DeviceConfig.getScreenWidth() - DeviceConfig.getDeviceDp() / 10;
		return w * 2/3;
	}
	
	public static int getGridViewWidth(int column) {
		// A non-positive column count falls back to 4 columns, which also keeps the division below
		// from being by zero.
		if (column <= 0) {
			column = 4;
		}
		// There are column - 1 gaps of 4 units each, scaled by getDeviceDp()/160. The
		// multiplication runs before the integer division to keep precision: 4 columns at 320 give
		// 3*4*320/160 = 24 px.
		int margin = (column - 1) * 4 * DeviceConfig.getDeviceDp() / 160;
		return ((DeviceConfig.getScreenWidth() - margin)) / column;
	}

	public static int getGridViewMargin(int columen) {
		return 2 * DeviceConfig.getDeviceDp() / 160;
	}
	
	//full tour record 最小高度
	public static int getFullTourRecordMinHeight()
	{
		int dp = DeviceConfig.getDeviceDp();
		// The division is done in float, so values of getDeviceDp() that are not multiples of 160
		// are not truncated before scaling.
		return (int) (dp/160f * 160);
	}
	
	//full tour record 地图高度
	public static int getFullTourRecordMapHeight() {
		return DeviceConfig.getPxByDp(100);
	}
	
	public static int getCellSizeForZanPart() {
		return (int) ((DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(70) -
				   	   DeviceConfig.getPxByDp(8))/3f);
	}
	
	
}
