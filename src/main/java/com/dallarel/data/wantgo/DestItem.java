/*
 * Deprecated data holder for a destination entry, with type code 40 and view type 1.
 */
package com.dallarel.data.wantgo;

import com.dallarel.data.Path;
import com.dallarel.data.PicShow;

@Deprecated
public class DestItem implements WantgoItem {

	public final static int TYPE = 40;

	public long id;
	public String dispname;
	public String dispname_en;
	public String fullname;
	public String fullname_en;
	public int level;
	public PicShow picShow;
	public double lat; 
	public double lng; 
	public Path[] path;
	public int wantCnt;
	public boolean isLiked;
	public int likeCnt;
	public int pv;
	public int visitedCnt;

	@Override
	public int getViewType() {
		return 1;
	}

	/**
	 * Level 1 counts as a country and any level of 2 or above as a city; 0 or below is neither.
	 */
	public boolean isCountry() {
		return level == 1;
	}

	public boolean isCity() {
		return level >= 2;
	}
}
