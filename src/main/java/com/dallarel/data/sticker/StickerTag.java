/*
 * Tag data object for the sticker discovery screens. It holds ids, a name, counts, cover image
 * parts and an optional Event, and it acts as its own tag-home, image-cell, cover and search-hint
 * data through the interfaces it implements. Image URLs are built on demand from picdomain plus
 * coverpic, and they are null when either part is empty. The type code drives behaviour: it
 * decides whether getHomeIdByType yields itemid or tag_id, whether the tag counts as a destination
 * or event, and what getCover returns. Instances travel as a Parcelable, but only some of their
 * fields are parcelled.
 */
package com.dallarel.data.sticker;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallarel.app.module.discoversticker.data.IImageCellData;
import com.dallarel.app.module.discoversticker.data.IImageCoverData;
import com.dallarel.app.module.discoversticker.data.ITagHomeData;
import com.dallarel.config.ThumbSizeConfig;
import com.dallarel.data.v6.SearchHint;
import com.dallarel.util.PicUrlUtil;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.text.StringUtil;

public class StickerTag implements Parcelable, ITagHomeData, IImageCellData, IImageCoverData , SearchHint {
	public static final String KEY_RECENT = "rStickerTag";
	public static final int STATE_MA = 0;
	public static final int STATE_SA = 1;
	public static final int STATE_MD = 2;
	private long tag_id;
	private String name;
	private int type;
	private int main_id;
	private long itemid;
	private String picdomain;
	private String coverpic;
	private int newStickerCnt;
	private int stickercnt;
	private Sticker[] stickers;
	private Event event;
	private String upname;
	private long upid;
	private boolean isSubscribed;
	private String copyright;
	private StickerTag filterTag;
	public String describe;
	public String describe2;
	public String link;
	private String pathstr;
	/**
	 * Set through setHint and handed out by getHint for SearchHint; it is not parcelled.
	 */
	private CharSequence hint;

	private boolean helperIsSelected = false;
	/**
	 * Public and starts at STATE_MA; callers assign it directly, and it is not written to the
	 * parcel.
	 */
	public int helperHistoryState = STATE_MA;
	/**
	 * Defaults to -1 and is not parcelled, unlike sort below, which also defaults to -1 but is
	 * written and read.
	 */
	private int helperDisplayType = -1;
	private int sort = -1;
	/**
	 * Defaults to 0 and is not parcelled, so a tag rebuilt from a Parcel reports 0 here.
	 */
	private long entranceStickerId = 0;

	// 团游自定义 tag
	public static final int TYPE_TOUR_TAG = 10001;
	// 普通分类的tag
	public static final int TYPE_REGULAR_TAG = 0;
	// 国家tag
	public static final int TYPE_COUNTRY_TAG = 1;
	
	// 城市tag
	public static final int TYPE_CITY_TAG = 2;
	// 风景tag
	public static final int TYPE_SCENERY_TAG = 3;
	// 专题tag
	public static final int TYPE_SPECIAL_TAG = 4;
	// 官方活动tag
	public static final int TYPE_OFFICIAL_EVENT_TAG = 5;
	// 主题tag
	public static final int TYPE_SUBJECT_TAG = 6;

	private int tourcnt;
	private int scenerycnt;
	private int pgcCnt;
	private String intro;
	
	/**
	 * Still written and read by the parcel code, so both sides must change together if it is
	 * removed.
	 */
	@Deprecated
	private String posterId;
	
	/**
	 * Public but parcelled, so it survives a round trip, unlike the other public fields describe,
	 * describe2 and link.
	 */
	public int taoStatus;

	public long getTag_id() {
		return tag_id;
	}

	public void setTag_id(long tag_id) {
		this.tag_id = tag_id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMain_id() {
		return main_id;
	}

	public void setMain_id(int main_id) {
		this.main_id = main_id;
	}

	public long getItemid() {
		return itemid;
	}

	public void setItemid(long itemid) {
		this.itemid = itemid;
	}

	public String getPicdomain() {
		return picdomain;
	}

	public void setPicdomain(String picdomain) {
		this.picdomain = picdomain;
	}

	public String getCoverpic() {
		return coverpic;
	}

	public void setCoverpic(String coverpic) {
		this.coverpic = coverpic;
	}

	public int getNewStickerCnt() {
		return newStickerCnt;
	}

	public void setNewStickerCnt(int newStickerCnt) {
		this.newStickerCnt = newStickerCnt;
	}

	public Event getEvent() {
		return event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	@Deprecated
	public String getPosterId() {
		return posterId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(tag_id);
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeInt(main_id);
		dest.writeLong(itemid);
		dest.writeString(picdomain);
		dest.writeString(coverpic);
		dest.writeInt(newStickerCnt);
		dest.writeInt(stickercnt);
		// Written with flags 0 and read back with Event's class loader; Parcel writes a null event
		// as a null marker and reads it back as null.
		dest.writeParcelable(event, 0);
		dest.writeString(upname);
		dest.writeLong(upid);
		// The boolean is written as 1 or 0 and restored by comparing with 1.
		dest.writeInt(isSubscribed ? 1 : 0);
		dest.writeInt(taoStatus);
		dest.writeInt(sort);
		dest.writeString(posterId);
		dest.writeInt(pgcCnt);
		dest.writeString(intro);
		
	}

	public static final Creator<StickerTag> CREATOR = new Creator<StickerTag>() {
		@Override
		public StickerTag[] newArray(int size) {
			return new StickerTag[size];
		}

		@Override
		public StickerTag createFromParcel(Parcel in) {
			// Starts from the no-arg constructor, so every field the parcel skips keeps its
			// declared default, e.g. helperDisplayType -1, sort overwritten from the parcel,
			// entranceStickerId 0.
			StickerTag data = new StickerTag();
			data.tag_id = in.readLong();
			data.name = in.readString();
			data.type = in.readInt();
			data.main_id = in.readInt();
			data.itemid = in.readLong();
			data.picdomain = in.readString();
			data.coverpic = in.readString();
			data.newStickerCnt = in.readInt();
			data.stickercnt = in.readInt();
			data.event = in.readParcelable(Event.class.getClassLoader());
			data.upname = in.readString();
			data.upid = in.readLong();
			data.isSubscribed = (in.readInt() == 1);
			data.taoStatus = in.readInt();
			data.sort = in.readInt();
			data.posterId = in.readString();
			data.pgcCnt = in.readInt();
			data.intro = in.readString();
			return data;
		}
	};

	public int getHelperMode() {
		return helperMode;
	}

	public void setHelperMode(int helperMode) {
		this.helperMode = helperMode;
	}

	public boolean isHelperIsSelected() {
		return helperIsSelected;
	}

	public void setHelperIsSelected(boolean helperIsSelected) {
		this.helperIsSelected = helperIsSelected;
	}

	public String getUpname() {
		return upname;
	}

	public void setUpname(String upname) {
		this.upname = upname;
	}

	public long getUpid() {
		return upid;
	}

	public void setUpid(long upid) {
		this.upid = upid;
	}

	@Override
	public int getStickerCnt() {
		return stickercnt;
	}

	@Override
	public void setStickerCnt(int stickercnt) {
		this.stickercnt = stickercnt;
	}

	public int getTourCnt() {
		return tourcnt;
	}

	public void setTourCnt(int tourCnt) {
		this.tourcnt = tourCnt;
	}

	public int getSceneryCnt() {
		return scenerycnt;
	}

	public void setSceneryCnt(int sceneryCnt) {
		this.scenerycnt = sceneryCnt;
	}

	public boolean isSubscribed() {
		return isSubscribed;
	}

	public void setSubscribed(boolean isSubscribed) {
		this.isSubscribed = isSubscribed;
	}

	/**
	 * Returns itself, so a StickerTag serves as its own ITagHomeData tag.
	 */
	@Override
	public StickerTag getTag() {
		return this;
	}

	public int getHelperDisplayType() {
		return helperDisplayType;
	}

	public void setHelperDisplayType(int helperDisplayType) {
		this.helperDisplayType = helperDisplayType;
	}

	@Override
	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public long getHomeIdByType() {
		// Example: a city tag (type 2) with itemid 50 and tag_id 7 yields 50, while a regular tag
		// (type 0) with the same ids yields 7. This reads the type field, not getType().
		return isHomeItem(type) ? itemid : tag_id;
	}

	public boolean isEvent() {
		return type == TYPE_OFFICIAL_EVENT_TAG;
	}

	/**
	 * Unlike isHomeItem, this excludes subject tags, so a subject tag is a home item but not a
	 * destination.
	 */
	public boolean isDest() {
		return type == TYPE_CITY_TAG || type == TYPE_COUNTRY_TAG
				|| type == TYPE_SCENERY_TAG;
	}

	public static boolean isHomeItem(int tagType) {
		return tagType == TYPE_SUBJECT_TAG || tagType == TYPE_CITY_TAG
				|| tagType == TYPE_COUNTRY_TAG || tagType == TYPE_SCENERY_TAG;
	}

	/**
	 * Static form of the same rule for callers holding only the raw type and ids.
	 */
	public static long getHomeIdByType(int tagType, long tagId, long itemId) {
		return isHomeItem(tagType) ? itemId : tagId;
	}

	/**
	 * @variable 关联贴纸
	 */
	public Sticker[] getStickers() {
		return stickers;
	}

	public void setStickers(Sticker[] stickers) {
		this.stickers = stickers;
	}

	/**
	 * @variable 本标签里的精华照片
	 */
	public StickerTag getFilterTag() {
		return filterTag;
	}

	public void setFilterTag(StickerTag filterTag) {
		this.filterTag = filterTag;
	}

	@Override
	public String getImageUrl() {
		// Either part missing gives null rather than a partial URL; otherwise PicUrlUtil supplies
		// the prefix for the domain and coverpic is appended.
		if (StringUtil.isEmpty(picdomain) || StringUtil.isEmpty(coverpic)) {
			return null;
		}
		return PicUrlUtil.getPicOUrl(picdomain) + coverpic;
	}
	
	public String getImageUrlForHalf() {
		if (StringUtil.isEmpty(picdomain) || StringUtil.isEmpty(coverpic)) {
			return null;
		}
		// ThumbSizeConfig scales the image to half the screen width, e.g. 540 on a 1080-pixel-wide
		// screen.
		return ThumbSizeConfig.getFullScaledUrl(picdomain, coverpic,
				DeviceConfig.getScreenWidth() / 2);

	}

	@Override
	public String getThumbUrl() {
		if (StringUtil.isEmpty(picdomain) || StringUtil.isEmpty(coverpic)) {
			return null;
		}
		// Same empty check as getImageUrl, but PicUrlUtil builds the discover-box sized URL from
		// both parts.
		return PicUrlUtil.getDiscoverBoxImageUrl(picdomain, coverpic);
	}

	public String getPathstr() {
		return pathstr;
	}

	public void setPathstr(String pathstr) {
		this.pathstr = pathstr;
	}

	public void setHint(CharSequence s) {
		hint = s;
	}

	@Override
	public CharSequence getHint() {
		return hint;
	}

	public void setEntranceStickerId(long id) {
		entranceStickerId = id;
	}

	public long getEntranceStickerId() {
		return entranceStickerId;
	}

	@Override
	public IImageCoverData getCover() {
		// only special tags and official events carry a cover
		switch(type) {
		case TYPE_SPECIAL_TAG:
			return this;
		case TYPE_OFFICIAL_EVENT_TAG:
			// An official-event tag whose event was never set yields null here, the same as an
			// uncovered type.
			return event;
		}
		return null;
	}

	public boolean isOpen() {
		// A tag without an event counts as open; otherwise the event decides.
		return null == event || event.isOpen();
	}

	public int getPgcCnt() {
		return pgcCnt;
	}
	
	public String getIntro() {
		return intro;
	}
	
	@Override
	public String getSearchDesc() {
		// Search results describe the tag by its pathstr, which may be null if it was never set.
		return getPathstr();
	}
	
	/**
	 * Defaults to 0, is reached only through getHelperMode and setHelperMode, and is not
	 * parcelled.
	 */
	private int helperMode;
	
}
