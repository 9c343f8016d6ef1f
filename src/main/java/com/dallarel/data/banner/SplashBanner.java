/*
 * Wraps the array of SplashBannerData entries, which is passed in and returned by reference.
 */
package com.dallarel.data.banner;

public class SplashBanner {
	private SplashBannerData[] list;

	public SplashBannerData[] getList() {
		return list;
	}

	public void setList(SplashBannerData[] list) {
		this.list = list;
	}
	
}
