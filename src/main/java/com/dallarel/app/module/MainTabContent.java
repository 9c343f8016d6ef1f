/*
 * Contract the main screen's tab contents implement for news updates and view refreshes.
 */
package com.dallarel.app.module;

/**
 * Main页面的tab的内容接口规范
 */
public interface MainTabContent {
	public void onNewsUpdate();

	public void updateView();
}
