/*
 * Adapts one destination record to the image-cell and destination interfaces used by the sticker
 * discovery screens. Name, English name, id, tour count, tag and the want and visited counts come
 * straight from stored fields. The thumbnail URL is built from picShow, and the path and search
 * strings join the display names of the path entries. Many other interface members return fixed
 * values (0, false, null, -1, 2), and setStickerCnt, setVisited and setWanted do nothing, so those
 * values never change.
 */
package com.dallarel.data.discover;

import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.app.module.discoversticker.data.IImageCellData;
import com.dallarel.app.module.discoversticker.data.IImageCoverData;
import com.dallarel.data.Path;
import com.dallarel.data.PicShow;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.util.PicUrlUtil;

@Deprecated
public class DiscoverUnderingItem implements IImageCellData, IDestinationData{


	private long id;
	
	private String dispname;
	
	private PicShow picShow;
	
	private Path[] path;
	private int opScore;
	private String sysscore;
	private String opscore;
	private int initScore;
	
	
	private int likeCnt; // 赞数
	private int wantCnt; // 想去数
	private int visitedCnt; // 去过数
	
	private String dispname_en;
	private int isEnabled;
	private String display;
	
	private StickerTag Tag;
	private int level;
	private String linkid;
	private String linklevel;
	private int picCnt;
	private int population;
	private int tourCnt;
	
	@Override
	public long getId() {
		return id;
	}
	@Override
	public int getTourCnt() {
		return tourCnt;
	}
	@Override
	public String getName() {
		return dispname;
	}
	
	public Path[] getPath() {
		return path;
	}
	
	@Override
	public int getVisitUserCnt() {
		return visitedCnt;
	}
	/**
	 * These two setters are the only interface setters that store anything. They write the fields
	 * that getVisitUserCnt and getWantUserCnt read.
	 */
	@Override
	public void setVisitUserCnt(int visitedCnt) {
		this.visitedCnt = visitedCnt;
	}
	@Override
	public int getWantUserCnt() {
		return wantCnt;
	}
	@Override
	public void setWantUserCnt(int wantCnt) {
		this.wantCnt = wantCnt;
	}

	
	
	/**
	 * The URL is built again on every call from picShow's domain and file, so a later change to
	 * picShow shows up here.
	 */
	@Override
	public String getThumbUrl() {
		return PicUrlUtil.getDiscoverBoxImageUrl(
				picShow.getPicdomain(), picShow.getPicfile());
	}
	
	@Override
	public int getStickerCnt() {
		return 0;
	}

	@Override
	public void setStickerCnt(int cnt) {
	}
	
	@Override
	public boolean isVisited() {
		return false;
	}
	@Override
	public boolean isWanted() {
		return false;
	}
	@Override
	public void setVisited(boolean visited) {
	}
	@Override
	public void setWanted(boolean wanted) {		
	}
	@Override
	public String getCopyright() {
		return null;
	}
	@Override
	public String getPathStr() {
		return getPathStr(", ");
	}

	/**
	 * Joins the display names of the non-null path entries, putting the divider after each entry
	 * except the array's last slot. For example, path [A, null, C] with ", " gives "A, C", and a
	 * null path gives "".
	 */
	@Override
	public String getPathStr(String divider) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < (path == null ? 0 : path.length); i++) {
			if(path[i] != null){  // path 中可能有 null 元素
				sb.append(path[i].getDispname());
				sb.append(i == path.length - 1 ? "" : divider);
			}
		}
		return sb.toString();
	}

	
	/**
	 * The item acts as its own cover, so cover lookups get this same object back.
	 */
	@Override
	public IImageCoverData getCover() {
		return this;
	}
	
	@Override
	public CharSequence getHint() {
		//目前暂无
		return null;
	}
	
	@Override
	public int getDestType() {
		return 2;
	}
	
	@Override
	public int getRecordCnt() {
		return 0;
	}
	
	@Override
	public StickerTag getTag() {
		return Tag;
	}
	@Override
	public float getScore() {
		return -1;
	}
	/**
	 * The search description is the same comma-joined path string that getPathStr() builds.
	 */
	@Override
	public String getSearchDesc() {
		return getPathStr();
	}
	@Override
	public String getImageUrl() {
		return null;
	}
	@Override
	public String getNameEn() {
		return dispname_en;
	}
	
}
