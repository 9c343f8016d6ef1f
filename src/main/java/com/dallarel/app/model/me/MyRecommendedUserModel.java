/*
 * Loads a paged list of recommended users and lets the caller follow or unfollow one of them.
 * Refresh responses reset the list and the offset startIdx, more responses append and advance it.
 * Follow requests carry the user id and intent as callback data, so handleSrcData can update that
 * user's followStatus once the response arrives. handleUIData makes uiData the same list as
 * srcData, which is the list changeUserStatus searches.
 */
package com.dallarel.app.model.me;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.proxy.MyRecommendedUserProxy;
import com.dallarel.app.proxy.UserProfileProxy;
import com.dallarel.data.SimpleUser;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;
import java.util.Iterator;

public class MyRecommendedUserModel extends
		AbstractListModel<SimpleUser, SimpleUser> {

	/**
	 * Offset for the next more request; it advances by reqLength per page, not by the number of
	 * users actually returned.
	 */
	private int startIdx = 0;

	public MyRecommendedUserModel(ReqHandler toUIHandler, int reqLength) {
		super(toUIHandler, reqLength, SimpleUser[].class);
	}
	public MyRecommendedUserModel(ReqHandler toUIHandler) {
		// Defaults to pages of 20 users.
		this(toUIHandler, 20);
	}

	
	public void refreshFromBar(){
		MyRecommendedUserProxy proxy = new MyRecommendedUserProxy(ReqCommand.REQ_GET_MY_RECOMMENDED_USER,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// Uses the same command as refresh, so its response is handled as a list reset.
		proxy.refreshRecommendUsersFromBar(0, reqLength);
		sendProxy(proxy);
	}

	@Override
	public void refresh() {
		MyRecommendedUserProxy proxy = new MyRecommendedUserProxy(ReqCommand.REQ_GET_MY_RECOMMENDED_USER,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.refresh(0, reqLength);
		sendProxy(proxy);
	}
	@Override
	public void getMore() {
		MyRecommendedUserProxy proxy = new MyRecommendedUserProxy(ReqCommand.REQ_MORE_MY_RECOMMENDED_USER,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.getMore(startIdx, reqLength);
		sendProxy(proxy);
	}
	
	public void setFollow(long userId, boolean follow) {
		UserProfileProxy proxy = new UserProfileProxy(ReqCommand.REQ_SET_USER_FOLLOW,AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
		// The follow flag goes out as "true" or an empty string.
		proxy.setFollowSomebody(userId,follow?"true":"");
		
		//用于callback状态
		proxy.setCallbackData(
				new String[]{"userId", "follow"}, 
				new Object[]{userId, follow});
		
		sendProxy(proxy);
	}


	@Override
	protected void handleSrcData(int cmd, SimpleUser[] datas, CallbackData callbackData) {
		switch (cmd) {
		case ReqCommand.REQ_GET_MY_RECOMMENDED_USER:
			srcData.clear();
			// After the first page the next more request starts at reqLength; with reqLength 20 it
			// starts at 20, then 40 after one more page.
			startIdx = reqLength;
			srcData.addAll(Arrays.asList(datas));
			break;
		case ReqCommand.REQ_MORE_MY_RECOMMENDED_USER:
			srcData.addAll(Arrays.asList(datas));
			startIdx += reqLength;
			break;
		case ReqCommand.REQ_SET_USER_FOLLOW:{
				changeUserStatus(callbackData);
			}				
			break;
		default:
			break;
		}
	}
	
	// find user and change follow status
	private void changeUserStatus(CallbackData callbackData){
		try {
			// Any exception while reading the callback data or searching is printed, and no status
			// is changed.
			long userId = Long.parseLong(callbackData.get("userId"));
			
			if(uiData!= null){
				Iterator<SimpleUser> iter = uiData.iterator();
				while(iter.hasNext()){
					SimpleUser user = iter.next();
					if(user.userid == userId){
						// Only the first user with the matching id is updated; for example
						// unfollowing a user with status 3 gives 2, and a follow of status 2 gives
						// 3.
						user.followStatus = Boolean.parseBoolean(callbackData.get("follow"))
								? changeStatus(user.followStatus) : unfollowStatus(user.followStatus);
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// follow status after a follow request
	private int changeStatus(int status){
		// This mapping is used after a follow. For example, 2 becomes 3, 4 stays
		// 4, and 1 or any unknown value becomes 1.
		switch (status) {
		case 2:
		case 3:
			return 3;
		case 4:
			return 4;
		case 1:
		default:
			return 1;
		}
	}

	// follow status after an unfollow request
	private int unfollowStatus(int status){
		// Unfollow keeps 4 unchanged, maps 2 or 3 to 2, and turns any other value into 0.
		switch (status) {
		case 2:
		case 3:
			return 2;
		case 4:
			return 4;
		default:
			return 0;
		}
	}

	@Override
	protected void handleUIData(int cmd, SimpleUser[] datas, CallbackData callbackData) {
		uiData = srcData;
	}

}
