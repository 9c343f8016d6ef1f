/*
 * Carries one array of DiscoverUnderingItem entries named undering. The array is set and read as
 * is, with no checks or default value.
 */
package com.dallarel.app.response;

import com.dallarel.data.discover.DiscoverUnderingItem;

/**
 * 地点领域（发现页）
 * 
 *
 */
public class GetStickerCountryUnderringResponse{
	private DiscoverUnderingItem[] undering;

	public DiscoverUnderingItem[] getUndering() {
		return undering;
	}

	public void setUndering(DiscoverUnderingItem[] undering) {
		this.undering = undering;
	}
	
}
