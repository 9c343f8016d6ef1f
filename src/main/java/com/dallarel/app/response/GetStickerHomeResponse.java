/*
 * Groups a nested List holder of StickerEvent items, an array of DiscoverBanner entries and one
 * StickerEvent stored as subscribe.
 */
package com.dallarel.app.response;

import com.dallarel.data.banner.DiscoverBanner;
import com.dallarel.data.sticker.StickerEvent;

/**
 *
 *订阅标签
 */
public class GetStickerHomeResponse {	
	/**
	 * Here List is the inner class declared below, not java.util.List, since nothing imports the
	 * latter.
	 */
	private List list;
	private DiscoverBanner[] banners;
	private StickerEvent subscribe;
	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}	

	public StickerEvent getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(StickerEvent subscribe) {
		this.subscribe = subscribe;
	}
	
	/**
	 * This is an inner (non-static) class, so each instance belongs to an enclosing
	 * GetStickerHomeResponse; it only wraps a StickerEvent array.
	 */
	public class List{
		
		private StickerEvent[] items;

		public StickerEvent[] getItems() {
			return items;
		}

		public void setItems(StickerEvent[] items) {
			this.items = items;
		}		
	}

	/**
	 * The name is singular but it returns the banners array. This class has no setter for banners.
	 */
	public DiscoverBanner[] getBanner() {
		return banners;
	}

	
}
