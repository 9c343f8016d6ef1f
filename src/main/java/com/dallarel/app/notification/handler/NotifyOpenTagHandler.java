/*
 * Reads tag id, tag type, item id and an optional sort from the push params, then opens the tag
 * home screen through ModuleFactory with the base extras merged in.
 */
package com.dallarel.app.notification.handler;

import android.content.Context;
import android.content.Intent;

import com.dallarel.app.ModuleFactory;
import com.dallarel.app.notification.NotificationProxy;

import java.util.HashMap;

// 打开 tag
public class NotifyOpenTagHandler extends NotificationHandler {
	public NotifyOpenTagHandler(NotificationProxy proxy) {
		super(proxy);
	}
	
	protected long mTagId;
	protected long mItemId;
	
	protected int mTagType;
	protected int mSort = -1;
	
	@Override
	protected void handleExtraParams(HashMap<String, String> paramsMap) {
		// Unlike most handlers here, this one runs the base parameter step first.
		super.handleExtraParams(paramsMap);
		
		mTagId = Long.parseLong(paramsMap.get("tagId"));
		mTagType = Integer.parseInt(paramsMap.get("tagType"));
		mItemId = Long.parseLong(paramsMap.get("itemId"));
		try {
			// sort is optional. If it is missing or not a number, the parse fails and mSort keeps
			// -1; for example, sort="abc" leaves -1. The three keys above are required and throw
			// on bad input.
			mSort = Integer.parseInt(paramsMap.get("sort"));
		} catch (NumberFormatException e) {
			
		}
	}
	
	@Override
	protected Intent buildIntent(Context context) {
		return ModuleFactory.buildTagHomeIntent(context, null, mTagType, mTagId, mItemId, mSort).putExtras(super.buildIntent(context));
	}
	
	@Override
	protected int getRequestCode() {
		return 300;
	}
	
}
