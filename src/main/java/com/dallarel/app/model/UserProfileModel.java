/*
 * Loads a user's profile, by id or by nickname, and keeps it as ProfileData416 for getData, along
 * with the user's map data. Follow and blacklist replies change the cached profile in place in
 * handleData without reloading it, so those replies assume getProfile has already succeeded.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.UserProfileProxy;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.ProfileData;
import com.dallarel.data.ProfileData416;
import com.dallarel.data.wantgo.WantgoData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

import java.util.Date;

/*****************************************************************************************
*
* @Description : Model层
*/
public class UserProfileModel extends AbstractReqModel {
	public long userId;
	protected ProfileData416 data;
	public ProfileData.UserMap userMap;
	/**
	 * Both follow and black states work as two flags: 1 is my side, 2 is theirs and 3 is both, so
	 * toggling my side is a step of one down or up.
	 */
	private static final int FOLLOW_STATUS_NONE = 0; // 没有关注，不在我关注列表
	private static final int FOLLOW_STATUS_FOLLOWING = 1; // 微妙，我关注了ta(不是相互关注)
	private static final int FOLLOW_STATUS_FOLLOWED = 2; // 相对微妙，ta关注了我(不是相互关注)
	private static final int FOLLOW_STATUS_FOLLOWING_FOLLOWED = 3; // 往大里说，我和ta相互关注
	
	private static final int BLACK_STATUS_NONE = 0; // 陌生人状态
	private static final int BLACK_STATUS_BLACKING = 1; // 在黑名单
	private static final int BLACK_STATUS_BLACKED = 2; // ta把我拉入黑名单了
	private static final int BLACK_STATUS_BLACKING_BLACKED = 3; // 双方都拉黑对方
	public UserProfileModel(long userId, RequestHandler toUIHandler) {
		super(toUIHandler);
		this.userId = userId;
		this.data = null;

	}

	public void getProfile() {
		UserProfileProxy p = new UserProfileProxy(
				ReqCommand.REQ_GET_USER_PROFILE, AbstractProxy.REQUEST_METHOD.APACHE_GET,
				this);
		p.getProfile(userId);
		sendProxy(p);
	}

	/**
	 * Uses the same command as getProfile, so the reply is handled the same way; userId is filled
	 * in from it when not positive.
	 */
	public void getProfileByNickname(String nick) {
		UserProfileProxy p = new UserProfileProxy(
				ReqCommand.REQ_GET_USER_PROFILE, AbstractProxy.REQUEST_METHOD.APACHE_GET,
				this);
		p.getProfile(nick);
		sendProxy(p);
	}

	public void setFollowSomebody(long userId, boolean isFollow) {
		UserProfileProxy p = new UserProfileProxy(
				ReqCommand.REQ_SET_USER_FOLLOW,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.setFollowSomebody(userId, isFollow ? "true" : "");
		sendProxy(p);
	}

	/**
	 * isRemove only sets the request parameter; the local black status toggles from its current
	 * value either way.
	 */
	public void removeSomebodyFromBlackList(long userId, boolean isRemove) {
		UserProfileProxy p = new UserProfileProxy(
				ReqCommand.REQ_BLACK_USER,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.removeSomebodyFromBlackList(userId, isRemove ? "true" : "");
		sendProxy(p);
	}

	public void getUserMap(long userId) {
		UserProfileProxy p = new UserProfileProxy(ReqCommand.REQ_GET_USERMAP,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.getUserMap(userId);
		sendProxy(p);
	}

	/**
	 * Same command and reply handling as the overload above, with two coordinate pairs passed to
	 * the proxy.
	 */
	public void getUserMap(long userId, double latitude1, double longitude1,
			double latitude2, double longitude2) {
		UserProfileProxy p = new UserProfileProxy(ReqCommand.REQ_GET_USERMAP,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.getUserMap(userId, latitude1, longitude1, latitude2, longitude2);
		sendProxy(p);
	}

	@Override
	protected void handleData(int cmd, String dataStr,
			CallbackData callbackData, AbstractProxyId proxyId) {
		switch (cmd) {
		case ReqCommand.REQ_GET_USER_PROFILE: {
			DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
			GsonUtil.registerTypeAdapter(Date.class,
					dateGsonAdaper);
			GsonUtil.registerTypeAdapter(WantgoData.class, new WantgoData());
			this.data = GsonUtil.fromGson(dataStr,
					ProfileData416.class);
			// With no positive id, as when loading by nickname, the id comes from the reply, so
			// later requests use it.
			if (this.userId <= 0) {
				this.userId = this.data.user.userid;
			}
			break;
		}
		
		case ReqCommand.REQ_SET_USER_FOLLOW:
			if((data.user.followStatus == FOLLOW_STATUS_FOLLOWING) ||
					(data.user.followStatus == FOLLOW_STATUS_FOLLOWING_FOLLOWED)) {
				// Unfollow: 1 becomes 0 and 3 becomes 2, and recpush goes to "0".
				data.user.followStatus --;
				data.recpush = "0";
			} else if((data.user.followStatus == FOLLOW_STATUS_NONE) ||
					(data.user.followStatus == FOLLOW_STATUS_FOLLOWED)) {
				data.user.followStatus ++;
				data.recpush = "1";
				// Following also clears a BLACKED state, 2, back to none.
				if (data.user.blackStatus == BLACK_STATUS_BLACKED) {
					data.user.blackStatus = BLACK_STATUS_NONE;
				}
			}
			break;
		case ReqCommand.REQ_BLACK_USER:
			if((data.user.blackStatus == BLACK_STATUS_BLACKING) ||
					(data.user.blackStatus == BLACK_STATUS_BLACKING_BLACKED)) {
				// Unblock: 1 becomes 0 and 3 becomes 2; block below turns 0 into 1 and 2 into 3
				// and also drops my follow.
				data.user.blackStatus --;
			} else if((data.user.blackStatus == BLACK_STATUS_NONE) ||
					(data.user.blackStatus == BLACK_STATUS_BLACKED)) {
				data.user.blackStatus ++;
				data.user.followStatus = FOLLOW_STATUS_NONE;
			}
			break;
		
		case ReqCommand.REQ_GET_USERMAP:
			// Kept in userMap even when no profile is loaded, and also attached to the profile
			// when there is one.
			userMap = SvnApi.fromGson(dataStr, ProfileData.UserMap.class);
			if (data != null) {
				data.userMap = userMap;
			}
			break;
			
		default:
			break;
		}
	}

	public ProfileData416 getData() {
		return this.data;
	}
}
