/*
 * Adds a single BannerAction onclick to the inherited validity window and image choices.
 */
package com.dallarel.data.banner;

/**
 * 启动画面banner数据封装
 *
 */
public class SplashBannerData extends AbstractServerControlData{
	
	public BannerAction onclick;

	public BannerAction getOnclick() {
		return onclick;
	}
	
	
	
}
