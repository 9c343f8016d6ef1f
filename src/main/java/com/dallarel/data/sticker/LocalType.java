/*
 * Plain getter/setter holder for a sticker category (手帐分类): id, name, picture file and domain,
 * theme id, priority, cover thumbnail and tags. Every field except tags is a String. Nothing is
 * validated or given a default, so unset fields read as null.
 */
package com.dallarel.data.sticker;

/**
 * 手帐分类
 *
 */
public class LocalType {
	
	/** 分类id */
	private String ltid;
	/** 分类名称 */
	private String name;
	/** 图片 */
	private String picfile;
	/** 图片域名 */
	private String picdomain;
	/** 贴纸主题id */
	private String lstid;
	/** 分类推荐优先级 */
	private String priority;
	/** 缩略图 */
	private String coverpic;
	/** 标签 */
	private StickerTag[] tags;
	
	public String getLtid() {
		return ltid;
	}
	public void setLtid(String ltid) {
		this.ltid = ltid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicfile() {
		return picfile;
	}
	public void setPicfile(String picfile) {
		this.picfile = picfile;
	}
	public String getPicdomain() {
		return picdomain;
	}
	public void setPicdomain(String picdomain) {
		this.picdomain = picdomain;
	}
	public String getLstid() {
		return lstid;
	}
	public void setLstid(String lstid) {
		this.lstid = lstid;
	}
	/**
	 * Returns the priority as stored text, so ordering categories by it numerically needs parsing
	 * first; as strings, "10" sorts before "9".
	 */
	public String getPriority() {
		return priority;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	public String getCoverpic() {
		return coverpic;
	}
	public void setCoverpic(String coverpic) {
		this.coverpic = coverpic;
	}
	/**
	 * Returns the stored array itself, so changes to its elements are visible through this
	 * LocalType.
	 */
	public StickerTag[] getTags() {
		return tags;
	}
	public void setTags(StickerTag[] tags) {
		this.tags = tags;
	}
}
