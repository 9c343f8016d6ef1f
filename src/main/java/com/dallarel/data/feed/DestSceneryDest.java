/*
 * Destination row in the destination/scenery list: getViewType returns 1 to pick its layout, and
 * level decides whether it counts as a country or a city.
 */
package com.dallarel.data.feed;

import com.dallarel.data.Path;
import com.dallarel.data.PicShow;

public class DestSceneryDest extends DestSceneryItem {
	public static final int TYPE = 40;
	@Override
	public int getViewType() {
		return 1;
	}

	public long id;
	/**
	  1: 国家
	  2 及以上: 城市
	  */
	public int level;
	public String dispname;
	public String fullname;
	public String dispname_en;
	public String fullname_en;
	public double lat;
	public double lng;
	public int pv;

	public int visitedCnt;
	public int wantCnt;
	public int likeCnt;
	public int goneCnt;
	public boolean isLiked;
	
	public Path[] path;

	public PicShow picShow;
	
	/**
	 * level 1 is a country and 2 or more is a city, so the two checks never both hold, and a level
	 * of 0 or below satisfies neither.
	 */
	public boolean isCountry(){
		return level == 1;
	}
	
	public boolean isCity() {
		return level >= 2;
	}
}
