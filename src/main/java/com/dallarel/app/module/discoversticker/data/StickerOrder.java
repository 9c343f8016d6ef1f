/*
 * Sort orders for sticker lists, each tied to an integer tag that also indexes its display text.
 */
package com.dallarel.app.module.discoversticker.data;

public enum StickerOrder {
	
	fresh(0),
	
	@Deprecated
	hot(1),
	
	useful(2),
	
	def(3);
	
	private static final String[] ORDER_TEXT = {"最新", "最热", "最热", "默认"};
	
	private int tag;
	private StickerOrder(int tag) {
		this.tag = tag;
	}
	
	public String getText() {
		return ORDER_TEXT[tag];
	}
	
	public int getTag() {
		return tag;
	}
	
	public static StickerOrder getOrderByTag(int tag) {
		// Relies on each tag equalling its ordinal. Tag 2 gives useful, while 7 or -1 falls back
		// to def.
		return tag >= 0 && tag < values().length ? values()[tag] : def;
	}
	
}
