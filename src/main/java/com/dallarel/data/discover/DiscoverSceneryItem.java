/*
 * Plain holder for one scenery search hit, with public fields only: ids, Chinese and English
 * names, score, want, gone and like counts, location, a path array and picture info. It has no
 * behaviour of its own.
 */
package com.dallarel.data.discover;

import com.dallarel.data.Path;
import com.dallarel.data.PicShow;
import com.dallarel.data.wantgo.SceneryItem;

public class DiscoverSceneryItem {

	public long id;
	public String name;
	public String name_en;
	public float score;
	public int wantCnt;
	public long displayLocalityId;
	public SceneryItem.Loc loc;
	public Path[] path;
	public PicShow picShow;
	public int goneCnt;
	public int likeCnt;

	
}
