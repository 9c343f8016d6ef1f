/*
 * Carries an event code and a URL for a page action. actionIt passes this object to
 * EventHandler.handleEvent, with EVENT_EXPLORE_IN_WEBVIEW as the third argument, together with the
 * calling Activity.
 */
package com.dallarel.data.banner;

import android.app.Activity;

import com.dallarel.data.ClickReferData;
import com.dallarel.util.EventHandler;

/**
 * 封装给页面的事件
 *
 */
public class BannerAction {
	
	/**
	 * 空事件
	 */
	public static final int EVENT_NULL = 0;
	/**
	 * 以内置浏览器打开
	 */
	public static final int EVENT_EXPLORE_IN_WEBVIEW = 1;
	/**
	 * 以外置浏览器打开
	 */
	public static final int EVENT_EXPLORE_OUTSIDE = 2;
	/**
	 * travo内置事件
	 */
	public static final int EVENT_TORNEREX_EVENT = 3;
	
	public int event;
	public String url;
	public void actionIt(Activity context, ClickReferData refer) {
		EventHandler.handleEvent(context, this, EVENT_EXPLORE_IN_WEBVIEW);
	}
}
