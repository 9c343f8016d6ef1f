/*
 * Extends the generic list response with PlazaItem entries and adds a PlazaContentBanner array
 * named banners, with a getter and setter.
 */
package com.dallarel.app.response;

import com.dallarel.app.BaseListResponse;
import com.dallarel.data.PlazaItem;
import com.dallarel.data.banner.PlazaContentBanner;

public class PlazaResponse extends BaseListResponse<PlazaItem>{
	private PlazaContentBanner[] banners;

	public PlazaContentBanner[] getBanners() {
		return banners;
	}

	public void setBanners(PlazaContentBanner[] banners) {
		this.banners = banners;
	}
}
