package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.NearbyUserProxy;
import com.dallarel.app.proxy.UserProfileProxy;
import com.dallarel.data.NearbyUser;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class NearbyUserModel extends AbstractListModel<NearbyUser, NearbyUser> {
	private String lat;
	private String lng;
	
	public NearbyUserModel(String lat, String lng, ReqHandler toUIHandler, int reqLength) {
		super(toUIHandler, reqLength, NearbyUser[].class);
		this.lat = lat;
		this.lng = lng;
	}

	@Override
	public void refresh() {
		NearbyUserProxy p = new NearbyUserProxy(ReqCommand.REQ_NERYBY_USER, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.refresh(0, lat, lng, 1, reqLength);
		sendProxy(p);
	}

	@Override
	public void getMore() {
		if (srcData.isEmpty()) {
			refresh();
			return;
		}
		NearbyUserProxy p = new NearbyUserProxy(ReqCommand.REQ_NERYBY_USER_MORE, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// Paging continues from the last user's userid; with no users yet, the first page is
		// loaded instead.
		p.getMore(srcData.get(srcData.size() - 1).userid, lat, lng, reqLength);
		sendProxy(p);
	}
	
	public void setFollowSomebody(long userId, boolean isFollow){
		
		UserProfileProxy p = new UserProfileProxy(ReqCommand.REQ_SET_USER_FOLLOW,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// Unfollowing sends an empty string, not "false".
		p.setFollowSomebody(userId, isFollow ? "true" : "");
		// The user id and the flag travel in the callback data so that the 51 response can find
		// the user to update and its new status.
		p.setCallbackData(new String[] { "id", "follow" }, new Object[] { userId, isFollow });
		sendProxy(p);
	}

	@Override
	protected void handleSrcData(int cmd, NearbyUser[] datas,
			CallbackData callbackData) {
		switch(cmd) {
		
		case ReqCommand.REQ_SET_USER_FOLLOW:
			// If "id" is missing, 0 is used, and only a user with userid 0 could match.
			long userId = callbackData.get("id", 0L);
			for (NearbyUser user : srcData) {
				if (user.userid == userId) {
					// Only the first matching user is toggled; the status comes from
					// changeStatusByFollowHim or, for an unfollow, changeStatusByUnfollowHim, not
					// from the response.
					user.user.followStatus = callbackData.get("follow", true)
							? UserProfileProxy.changeStatusByFollowHim(user.user.followStatus)
							: UserProfileProxy.changeStatusByUnfollowHim(user.user.followStatus);
					break;
				}
			}
			break;
		case ReqCommand.REQ_NERYBY_USER:
			srcData.clear();
		case ReqCommand.REQ_NERYBY_USER_MORE:
			srcData.addAll(Arrays.asList(datas));
			break;
		}
	}

	@Override
	protected void handleUIData(int cmd, NearbyUser[] datas,
			CallbackData callbackData) {
		uiData = srcData;
	}

	/**
	 * This sets the status directly and returns true only if a user with that id is in uiData; it
	 * returns false while uiData is null.
	 */
	public boolean chgFollowStatusByUserId(long userId, int followStatus) {
		boolean res = false;
		if (uiData != null) {
			for (NearbyUser likeUser : uiData) {
				if (likeUser.userid == userId) {
					likeUser.user.followStatus = followStatus;
					res = true;
					break;
				}
			}
		}
		return res;
	}
}
