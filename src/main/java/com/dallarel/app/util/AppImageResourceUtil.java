/*
 * Maps a record's picTag to a tag icon drawable: tags 2, 4, 5, 9 and 10 get their own icons, while
 * 1, 6, 8 and any other value fall back to the location icon.
 */
package com.dallarel.app.util;

import com.dallarel.activity.R;

public class AppImageResourceUtil {
	/**
	 * 根据picTag设置record对应的标签。
	 * @param picTag
	 */
	public static int getTagResForRecord(int picTag) {
		switch (picTag) {
		case 2:
			return R.drawable.icon_tag_spot_16;
		case 4:
			return R.drawable.icon_tag_food_16;
		case 5:
			return R.drawable.icon_tag_hotel_16;
		case 10:
			return R.drawable.icon_tag_play_16;
		case 9:
			return R.drawable.icon_tag_shop_16;
		case 1:
		case 6:
		case 8:
		default:
			return R.drawable.icon_tag_location_16;
		}
	}
}
