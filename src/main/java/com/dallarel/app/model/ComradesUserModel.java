/*
 * Keeps a paged list of users and updates a user's follow status after a follow or unfollow
 * request. refresh loads the first page from cursor 0, and getMore continues from the last loaded
 * userid. handleSrcData clears, appends to or updates srcData depending on the command.
 * handleUIData makes uiData the same list, so an edit through either reference is seen through
 * both.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.ComradesUserProxy;
import com.dallarel.app.proxy.UserProfileProxy;
import com.dallarel.data.SimpleUser;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;
import java.util.Iterator;

public class ComradesUserModel extends AbstractListModel<SimpleUser, SimpleUser> {

	public ComradesUserModel(RequestHandler toUIHandler, int reqLength) {
		super(toUIHandler, reqLength, SimpleUser[].class);
	}

	@Override
	public void refresh() {
		ComradesUserProxy p = new ComradesUserProxy(ReqCommand.REQ_COMRADE_USER, AbstractProxy.REQUEST_METHOD.APACHE_GET, ComradesUserModel.this);
		// Paging starts from id 0.
		p.refresh(0L, 1, reqLength);
		sendProxy(p);
	}

	@Override
	public void getMore() {
		if (srcData.isEmpty()) {
			refresh();
			return;
		}
		ComradesUserProxy p = new ComradesUserProxy(ReqCommand.REQ_COMRADE_USER_MORE, AbstractProxy.REQUEST_METHOD.APACHE_GET, ComradesUserModel.this);
		// Pages from the userid of the last loaded user. With no loaded users, the first page is
		// loaded instead.
		p.getMore(srcData.get(srcData.size() - 1).userid, reqLength);
		sendProxy(p);
	}

	public void setFollowSomebody(long id, boolean follow) {
		UserProfileProxy p = new UserProfileProxy(ReqCommand.REQ_SET_USER_FOLLOW, AbstractProxy.REQUEST_METHOD.APACHE_GET, ComradesUserModel.this);
		// A follow is sent as the string "true" and an unfollow as an empty string.
		p.setFollowSomebody(id, follow ? "true" : "");
		// The id and flag come back in callbackData, so handleSrcData can update the matching user
		// without parsing the reply.
		p.setCallbackData(new String[]{"id", "follow"}, new Object[]{id, follow});
		sendProxy(p);
	}

	@Override
	protected void handleSrcData(int cmd, SimpleUser[] datas, CallbackData callbackData) {

		switch (cmd) {

			case ReqCommand.REQ_COMRADE_USER :
				// Falls through, so a first-page reply replaces the list and a more-page reply
				// appends to it.
				srcData.clear();
			case ReqCommand.REQ_COMRADE_USER_MORE :
				srcData.addAll(Arrays.asList(datas));
				break;

			case ReqCommand.REQ_SET_USER_FOLLOW :
				// Only the first user with this id is changed; if none matches, the list is
				// unchanged.
				long id = callbackData.get("id", 0L);
				Iterator<SimpleUser> iterator = srcData.iterator();
				while (iterator.hasNext()) {
					SimpleUser user = iterator.next();
					if (user.userid == id) {
						// The new status is derived from the user's current status and the follow
						// flag that was sent.
						user.followStatus = callbackData.get("follow", true)
								? UserProfileProxy.changeStatusByFollowHim(user.followStatus)
								: UserProfileProxy.changeStatusByUnfollowHim(user.followStatus);
						break;
					}
				}
				break;
		}
	}

	@Override
	protected void handleUIData(int cmd, SimpleUser[] datas, CallbackData callbackData) {
		uiData = srcData;
	}

	/**
	 * Sets the given status directly instead of deriving it. Returns true only if a user with
	 * userId was found in uiData, and false when uiData is null.
	 */
	public boolean chgFollowStatusByUserId(long userId, int followStatus) {
		boolean ret = false;

		if (uiData != null) {

			Iterator<SimpleUser> iter = uiData.iterator();
			while (iter.hasNext()) {
				SimpleUser likeUser = iter.next();
				if (likeUser.userid == userId) {
					likeUser.followStatus = followStatus;
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
}
