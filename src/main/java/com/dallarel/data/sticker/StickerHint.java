/*
 * Holds one hint entry: item and tag types, a cover picture with its domain, a name and an item
 * id, with plain getters and setters.
 */
package com.dallarel.data.sticker;

public class StickerHint {

	private int itemtype;
	private int tagtype;
	/**
	 * No method here combines coverpic with picdomain; callers build any image address from the
	 * two.
	 */
	private String coverpic;
	private String picdomain;
	private String name;
	private int itemid;
	public String getCoverpic(){ return coverpic;  }
	public void setCoverpic(String coverpic) { this.coverpic=coverpic; }
	public String getPicdomain(){ return  picdomain; }
	public void setPicdomain(String picdomain) { this.picdomain = picdomain; }
	public String getName(){ return  name; }
	public void setName(String name) { this.name = name; }
	public int getItemtype(){ return itemtype; } 
	public void setItemtype(int itemtype) { this.itemtype = itemtype; }
	public int getTagtype() { return  tagtype; }
	public void setTagtype(int tagtype) { this.tagtype = tagtype; }
	public int getItemid() { return itemid; }
	public void setItemid(int itemid) { this.itemid = itemid; }

}
