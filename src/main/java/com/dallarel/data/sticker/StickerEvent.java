/*
 * Groups an array of StickerTag items under a named entry with an id, a type, a priority and
 * display settings. getItems exposes the array through IItemArrayResponse so list-response code
 * can read it like any other item array.
 */
package com.dallarel.data.sticker;

import com.dallarel.app.response.IItemArrayResponse;

public class StickerEvent implements IItemArrayResponse<StickerTag>{

	private String name;
	private long id;
	private int type;
	private int priority;
	private int shownum;
	private int itemCnt;
	private int objtype;
	private int showtype; // 0:官方  1:热门
	private StickerTag[] items;
	private String meta;

	/**
	 * Known values for showtype, extending the two in the field comment. The setter does not check
	 * against them and stores any int.
	 */
	public static final int SHOWTYPE_OFFICIAL 		= 0;
	public static final int SHOWTYPE_HOTTAG 		= 1;
	public static final int SHOWTYPE_SUBSCRIPTION 	= 2;
	public static final int SHOWTYPE_TOPIC          = 3;

	public int getShowtype() {
		return showtype;
	}

	public void setShowtype(int showtype) {
		this.showtype = showtype;
	}

	public int getShownum() {
		return shownum;
	}

	public void setShownum(int shownum) {
		this.shownum = shownum;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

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

	public String getMeta() {
		return meta;
	}

	public void setMeta(String meta) {
		this.meta = meta;
	}

	public int getItemCnt() {
		return itemCnt;
	}

	public void setItemCnt(int itemCnt) {
		this.itemCnt = itemCnt;
	}

	public int getObjtype() {
		return objtype;
	}

	public void setObjtype(int objtype) {
		this.objtype = objtype;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setItems(StickerTag[] items) {
		this.items = items;
	}
	@Override
	public StickerTag[] getItems(){
		return items;
	}
	
}
