/*
 * Scenery row in the same list as DestSceneryDest; it reports view type 0, the base value, and
 * carries counts, score, pictures and the viewer's liked, wanted and visited flags.
 */
package com.dallarel.data.feed;

import com.dallarel.data.Path;
import com.dallarel.data.PicShow;

public class DestSceneryScenery extends DestSceneryItem {
	public static final int TYPE = 50;
	public long id;
	public String name;
	public String name_en;
	public Loc loc;
	public float score;
	public int picCnt;
	public Path path[];
	public PicShow picShow;
	public long likeCnt;
	public long wantCnt;
	public long goneCnt;
	public int cmtCnt;
	public boolean isLiked;
	public boolean isWanted;
	public boolean isVisited;

	@Override
	public int getViewType() {
		return 0;
	}

	/**
	 * Location with a type label and an array of coordinates.
	 */
	public static class Loc {
		public String type;
		public double[] coordinates;
	}
}
