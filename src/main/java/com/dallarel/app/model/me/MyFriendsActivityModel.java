/*
 * Loads the friends' activity feed through MyFriendActivityProxy and builds the displayed list in
 * uiData. refresh and update both fetch the first page from cursor "0" and differ only in their
 * command, which handleUIData uses to clear uiData before appending; getMore appends a further
 * page starting at the inherited start value. Results are tied to an offline cache key, but
 * isCanOperateOfflineData permits offline data only for the refresh command.
 */
package com.dallarel.app.model.me;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractCommonListModel;
import com.dallarel.app.proxy.MyFriendActivityProxy;
import com.dallarel.app.response.FeedDataResponse;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.feed.FeedData;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;
import java.util.List;

public class MyFriendsActivityModel extends AbstractCommonListModel<FeedData,FeedData,FeedDataResponse> {

	/**
	 * The first two constructors hand this cache key to the base class, while the third lets a
	 * caller supply its own.
	 */
	static final String offlineKey = "mynewactivities";
	public static int REQ_LEN = 40;
	String json = null;
	
	
	public MyFriendsActivityModel(ReqHandler toUIHandler, int reqLength) {
		super(toUIHandler, reqLength, FeedDataResponse.class, offlineKey);
	}
	
	public MyFriendsActivityModel(ReqHandler toUIHandler, int reqLength, ClickReferData refer){
		super(toUIHandler, reqLength, FeedDataResponse.class, offlineKey);
		referData = refer;
	}
	
	public MyFriendsActivityModel(ReqHandler toUIHandler, int reqLength, String offlinekey){
		super(toUIHandler, reqLength, FeedDataResponse.class, offlinekey);
	}
	
	

	@Override
	public void refresh() {
		MyFriendActivityProxy proxy = new MyFriendActivityProxy(ReqCommand.REQ_GET_FRIENDS_FEEDS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.getDynamicFeeds("0", reqLength, 1);
	sendProxy(proxy);
	}

	@Override
	public void update() {
		MyFriendActivityProxy proxy = new MyFriendActivityProxy(ReqCommand.REQ_GET_FRIENDS_FEEDS_UPDATE, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.getDynamicFeeds("0", reqLength, 1);
		sendProxy(proxy);
	}

	@Override
	public void getMore() {
		// A request is sent only when at least one item is shown; with an empty uiData getMore
		// does nothing.
		int index = uiData.size() - 1;
		if (index >= 0) {
			MyFriendActivityProxy proxy = new MyFriendActivityProxy(ReqCommand.REQ_MORE_FRIENDS_FEEDS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.getDynamicFeedsMore(this.start,reqLength);
		sendProxy(proxy);
		}
	}


	@Override
	protected void handleSrcData(int cmd, FeedData[] datas, CallbackData callbackData) {
		switch (cmd) {
		case ReqCommand.REQ_GET_MY_DYNAMIC:
		case ReqCommand.REQ_UPDATE_MY_DYNAMIC:
			srcData.clear();
		case ReqCommand.REQ_MORE_MY_DYNAMIC:
			srcData.addAll(Arrays.asList(datas));
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void handleUIData(int cmd, FeedData[] datas, CallbackData callbackData) {
		switch (cmd) {
		case ReqCommand.REQ_GET_FRIENDS_FEEDS:
		// Refresh and update fall through to clear uiData, then share the append in doHandleData
		// with the more command.
		case ReqCommand.REQ_GET_FRIENDS_FEEDS_UPDATE:
			uiData.clear();
		case ReqCommand.REQ_MORE_FRIENDS_FEEDS:
			doHandleData(datas,cmd);
			break;
		default:
			break;
		}
		
	}
	
	private void doHandleData(FeedData[] datas,int cmd){
		for (int i=0; i<datas.length; i++) {
			uiData.add(datas[i]);
		}	

	}

	@Override
	public boolean isCanOperateOfflineData(int cmd) {
		// Only the plain refresh command may use offline data; update and more commands get false.
		if (cmd == ReqCommand.REQ_GET_FRIENDS_FEEDS) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the live uiData list itself, so callers see later appends and clears.
	 */
	public List<FeedData> getData() {
		return uiData;
	}

}
