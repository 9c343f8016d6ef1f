/*
 * Holds the header data for a locality page: a place type string, a LocalityItem, hot tags with a
 * count, undering items, scenery items, banners and tip users. Besides the plain getters, it maps
 * this data onto three interfaces. getItems returns the undering array as the item list. getData
 * returns the locality object typed as ITagHomeData. isCity and isCountry test type against fixed
 * strings.
 */
package com.dallarel.app.response.discover;

import com.dallarel.app.module.discoversticker.data.IBannerHolder;
import com.dallarel.app.module.discoversticker.data.ITagHomeData;
import com.dallarel.app.module.discoversticker.data.ITagHomeResponse;
import com.dallarel.app.response.IItemArrayResponse;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.banner.Banner;
import com.dallarel.data.discover.DiscoverUnderingItem;
import com.dallarel.data.feed.LocalityItem;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.data.wantgo.SceneryItem;

/**
 * 地点领域（发现页）
 * 
 *
 */
public class GetLocalityHeaderResponse implements IBannerHolder,ITagHomeResponse, IItemArrayResponse<DiscoverUnderingItem>{	
	public String getType() {
		return type;
	}
	
	/**
	 * Putting the literal on the left means a null type returns false instead of throwing. Both
	 * isCity and isCountry are false for any other value.
	 */
	public boolean isCity() {
		return "city".equals(type);
	}
	
	public boolean isCountry() {
		return "country".equals(type);
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public int getHotCnt() {
		return hotCnt;
	}

	public void setHotCnt(int hotCnt) {
		this.hotCnt = hotCnt;
	}

	public LocalityItem getLocality() {
		return locality;
	}

	public void setLocality(LocalityItem localityItem) {
		this.locality = localityItem;
	}

	/**
	 * The hot array has no setter here, unlike hotCnt, which has both a getter and a setter.
	 */
	public StickerTag[] getHot() {
		return hot;
	}

	/**
	 * The totals come from separate fields, undering_total and scenery_total, not from array
	 * lengths. They can differ from the sizes of the arrays held here.
	 */
	public int getUnderingCnt() {
		return undering_total;
	}
	
	public DiscoverUnderingItem[] getUndering() {
		return undering;
	}
	
	public int getSceneryCnt(){
		return scenery_total;
	}

	public SceneryItem[] getScenery() {
		return scenery;
	}	
	public Banner[] getBanner() {
		return banner;
	}
	public void setBanner(Banner[] banner) {
		this.banner = banner;
	}
	public SimpleUser[] getTipUser(){
		return tip_user;
	}
	
	/**
	 * Returns the same array reference as getUndering, so a change made through one is visible
	 * through the other.
	 */
	public DiscoverUnderingItem[] getItems() {
		return undering;
	}
	
	/**
	 * Returns locality without a check, so the result is null when no locality was set.
	 */
	public ITagHomeData getData(){
		return locality;
	}
	
	private String type;
	private int hotCnt;
	private LocalityItem locality;
	private StickerTag[] hot;	
	private DiscoverUnderingItem[] undering;
	private SceneryItem[] scenery;
	private Banner[] banner;
	private SimpleUser[] tip_user;
	private int undering_total;
	private int scenery_total;
}
