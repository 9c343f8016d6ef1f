/*
 * Drives a profile screen for either the signed-in user or someone else, decided in onViewInit
 * from the id and nickname intent extras. The own profile reads the cached AccountAPI.profileData
 * and uses MyUserProfileModel; another user's profile uses UserProfileModel plus remove-fan, abuse
 * and record-push models. All of these share one RequestHandler that calls back into onHandleData
 * and onHandleErr. Replies set the relation flags isFollow, isFan, isBlock and isAddFeed and
 * adjust counters on data, then ask the view to rebuild its menu, which onPrepareOptionsMenu fills
 * from those flags. Menu clicks only send requests; visible state changes when the replies arrive.
 */
package com.dallarel.app.module.profile.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbuseModel;
import com.dallarel.app.model.RemoveFanModel;
import com.dallarel.app.model.SetFollowRecordPushModel;
import com.dallarel.app.model.UserProfileModel;
import com.dallarel.app.model.me.MyUserProfileModel;
import com.dallarel.app.model.profile.AccountAPI;
import com.dallarel.app.module.message.view.ChatMsgActivity;
import com.dallarel.app.module.profile.DataActivity;
import com.dallarel.app.module.profile.view.ProfileActivity;
import com.dallarel.app.module.setting.UserCoverCandidatesActivity;
import com.dallarel.app.module.setting.profile.view.ProfileChangeBasicInfoActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.ProfileData416;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.util.net.NetUtil;

/**
 * 个人主页相关事件处理
 */
public class MyProfilePresenter extends MvpBasePresenter<ProfileActivity> implements IDataReceiver,
		ProfileActivity.Callback, ICommonConstants {
	
	/**
	 * One handler is shared by every model, so all replies arrive in this presenter's
	 * IDataReceiver methods.
	 */
	private RequestHandler reqHandler;

	/**
	 * Set only in own-profile mode, while the other four models are set only for other users; each
	 * method that uses them depends on the matching isMyself case.
	 */
	private MyUserProfileModel profileModel;
	private UserProfileModel userProfileModel;
	private RemoveFanModel removeFanModel;
	private AbuseModel abuseModel;
	private SetFollowRecordPushModel setFollowRecordPushModel;
	
	/**
	 * The profile being shown, taken from AccountAPI.profileData or from userProfileModel; the
	 * follow, block and remove-fan replies change its counters directly on this object.
	 */
	private ProfileData416 data;

	/**
	 * -1 means no id was passed; the profile is then looked up by nickname, and this field is
	 * replaced by the model's userId once the profile loads.
	 */
	private long paraUserId = -1;
	private String paraUserNickname = "";
	
	private boolean isMyself = false;
	/**
	 * These flags mirror followStatus, blackStatus and recpush, and onPrepareOptionsMenu passes
	 * them to the user menu.
	 */
	private boolean isFollow = false;
	private boolean isBlock = false;
	private boolean isAddFeed = false;
	private boolean isFan = false;

	@Override
	public void onHandleData(AbstractProxyId proxyId) {
		ProfileActivity viewContainer = getView();
		if (viewContainer == null) {
			return;
		}

		int cmd = proxyId.getCmd();

		switch (cmd) {
		case ReqCommand.REQ_SET_USER_FOLLOW: // 关注/取消关注
			data = userProfileModel.getData();

			// followStatus 1 or 3 sets isFollow and 2 or 3 sets isFan; for example, 3 sets both
			// and 0 sets neither.
			isFollow = (data.user.followStatus == 1 || data.user.followStatus == 3) ? true : false;
			isFan = (data.user.followStatus == 2 || data.user.followStatus == 3) ? true : false;
			isAddFeed = ("0".equals(data.recpush)) ? false : true;

			// fansCnt is adjusted locally instead of reloaded: it goes up by 1 after a follow and
			// down by 1 after an unfollow.
			if (isFollow) {
				data.fansCnt++;
			} else {
				data.fansCnt--;
			}

			viewContainer.showFollowSuccess(isFollow);

			viewContainer.updateMenu();
			viewContainer.setProfileData(data);
			break;

		case ReqCommand.REQ_SET_FOLLOW_RECORD_PUSH: // 记录推送开关
			data = userProfileModel.getData();
            // The toast text is chosen from the old isAddFeed value, and only then is the flag
            // inverted; recpush is not re-read here.
            ToastUtil.toastMsg(isAddFeed ? viewContainer.getString(R.string.record_push_turn_off) : viewContainer.getString(R.string.record_push_turn_on));
			isAddFeed = isAddFeed ? false : true;
			viewContainer.updateMenu();
			viewContainer.setProfileData(data);
			break;

		case ReqCommand.REQ_BLACK_USER: // 拉黑/取消拉黑
			// isAddFeed takes the pre-toggle isBlock value, so blocking (isBlock false) clears it
			// and unblocking sets it.
			isAddFeed = isBlock;

			// Counters drop only when blocking, once for each relation flag that was set; for
			// example, with both flags set, fansCnt and followCnt each fall by 1. Both flags clear
			// either way.
			if (!isBlock) {
				if (isFollow) {
					data.fansCnt--;
				}
				if (isFan) {
					data.followCnt--;
				}
			}

			isFollow = false;
			isFan = false;
			isBlock = isBlock ? false : true;

			viewContainer.updateMenu();
			viewContainer.setProfileData(data);
			break;

		case ReqCommand.REQ_REMOVE_FAN: // 移除粉丝
			data = userProfileModel.getData();

			// Removing a fan changes only isFan and followCnt; isFollow is left as it was.
			isAddFeed = ("0".equals(data.recpush)) ? false : true;

			if (isFan) {
				data.followCnt--;
			}

			isFan = false;
			viewContainer.updateMenu();
			viewContainer.setProfileData(data);
			break;

		case ReqCommand.REQ_GET_USERMAP: // 用户地图
			// The own profile passes the cached AccountAPI.profileData to the view, and other
			// users pass the model's data.
			if (isMyself) {
				viewContainer.reqGetUserMap(AccountAPI.profileData);
			} else {
				viewContainer.reqGetUserMap(userProfileModel.getData());
			}
			break;

		case ReqCommand.REQ_ABUSE_USER: // 举报
			ToastUtil.toastBarOK("已经提交", null);
			break;

		case ReqCommand.REQ_GET_USER_PROFILE: // 个人资料
			// Own-profile replies are read from AccountAPI.profileData rather than from a model.
			if (isMyself) {
				data = AccountAPI.profileData;
				viewContainer.setProfileData(data);
				if (data.userMap == null) {
					requestUserMap();
				}
			} else {
				data = userProfileModel.getData();
				// Adopting the model's userId makes later menu requests target the loaded user
				// when the screen was opened by nickname.
				paraUserId = userProfileModel.userId;

				viewContainer.setProfileData(data);

				// blackStatus 1 or 3 sets isBlock and 0 or 2 clears it; any other value leaves the
				// previous flag unchanged.
				if (1 == data.user.blackStatus) {
					isBlock = true;
				} else if (3 == data.user.blackStatus) {
					isBlock = true;
				} else if (data.user.blackStatus == 0) {
					isBlock = false;
				} else if (2 == data.user.blackStatus) {
					isBlock = false;
				}

				// Same mapping as the follow reply, but here a value outside 0 to 3 leaves both
				// flags as they were.
				if (1 == data.user.followStatus) {
					isFollow = true;
					isFan = false;
				} else if (3 == data.user.followStatus) {
					isFollow = true;
					isFan = true;
				} else if (data.user.followStatus == 0) {
					isFollow = false;
					isFan = false;
				} else if (2 == data.user.followStatus) {
					isFollow = false;
					isFan = true;
				}

				isAddFeed = ("0".equals(data.recpush)) ? false : true;
				viewContainer.updateMenu();

				// The map is fetched as a second request only when the profile arrived without
				// one.
				if (data.userMap == null) {
					requestUserMap();
				}
			}
			break;
		}

	}

	@Override
	public void onPreHandleData(AbstractProxyId proxyId, int errCode,
			String msg) {
	}

	/**
	 * Every error goes to the view's common handler; no flag or counter is rolled back.
	 */
	@Override
	public void onHandleErr(AbstractProxyId proxyId, int errCode, String msg) {
		ProfileActivity viewContainer = getView();

		if (viewContainer == null) {
			return;
		}
		int cmd = proxyId.getCmd();
		viewContainer.handleCommonError(cmd, errCode, msg);
	}

	@Override
	public void onViewInit() {
		ProfileActivity viewContainer = getView();

		if (viewContainer == null) {
			return;
		}

		paraUserId = viewContainer.getIntent().getLongExtra("id", -1);
		paraUserNickname = viewContainer.getIntent().getStringExtra("nickname");

		// At least an id or a non-empty nickname is required; with neither, the screen closes.
		if (paraUserId == -1 && (paraUserNickname == null || paraUserNickname.length() == 0)) {
			viewContainer.finish();
			return;
		}

		reqHandler = new RequestHandler(this);

		// A match with the signed-in user's id selects own-profile mode and its model.
		if (paraUserId == AccountConfig.getUserIdForLong()) {
			isMyself = true;

			profileModel = new MyUserProfileModel(reqHandler);
			data = AccountAPI.profileData;

			// A cached profile is shown at once with no profile request; the profile is fetched
			// only when the cache is null.
			if (data != null) {
				viewContainer.setProfileData(data);
				if (data.userMap == null) {
					requestUserMap();
				}
			} else {
				requestUserProfile();
			}
		} else { // 他人信息
			// With no id, getProfileByNickname is called directly instead of requestUserProfile.
			if (paraUserId == -1) {
				if (!NetUtil.isConnect(viewContainer)) {
					viewContainer.finish();
				}
				isMyself = false;
				userProfileModel = new UserProfileModel(paraUserId, reqHandler);
				userProfileModel.getProfileByNickname(paraUserNickname);

				removeFanModel = new RemoveFanModel(reqHandler);
				abuseModel = new AbuseModel(reqHandler);
				setFollowRecordPushModel = new SetFollowRecordPushModel(reqHandler);
			} else {
				if (!NetUtil.isConnect(viewContainer)) {
					viewContainer.finish();
				}
				isMyself = false;
				userProfileModel = new UserProfileModel(paraUserId, reqHandler);

				removeFanModel = new RemoveFanModel(reqHandler);
				abuseModel = new AbuseModel(reqHandler);
				setFollowRecordPushModel = new SetFollowRecordPushModel(reqHandler);

				requestUserProfile();
			}
		}
	}

	@Override
	public void onHomeButtonClicked() {
		ProfileActivity viewContainer = getView();
		if (viewContainer == null) {
			return;
		}
		// id, follow_flag and black_flag are returned so the opener can patch its list; if no
		// profile has loaded, the result intent carries no extras.
		Intent intent = new Intent();
		if (data != null) {
			intent.putExtra("id", data.user.userid);
			intent.putExtra("follow_flag", data.user.followStatus);
			intent.putExtra("black_flag", data.user.blackStatus);
		}
		viewContainer.setResult(Activity.RESULT_OK, intent);
		viewContainer.finish();
	}

	@Override
	public void onUserAvatarClicked() {
		ProfileActivity viewContainer = getView();
		if (viewContainer == null) {
			return;
		}
		// The own avatar opens the edit dialog, while another user's avatar opens DataActivity
		// with readme, nickname and avatar url.
		if (isMyself) {
			viewContainer.showEditAvatarDialog();
		} else {
			onAvatarShowClicked();
		}
	}

	@Override
	public void onUserCoverClicked() {
		ProfileActivity viewContainer = getView();
		if (viewContainer == null) {
			return;
		}
		// The cover can be changed only on the own profile; on other profiles the tap does
		// nothing.
		if (isMyself) {
			Intent i = new Intent(viewContainer, UserCoverCandidatesActivity.class);
			viewContainer.startActivityForResult(i, 1230);
		}
	}

	@Override
	public void onAvatarEditClicked() {
		ProfileActivity viewContainer = getView();
		if (viewContainer == null) {
			return;
		}
		Intent i = new Intent(viewContainer, ProfileChangeBasicInfoActivity.class);
		viewContainer.startActivityForResult(i, 1234);
	}

	@Override
	public void onAvatarShowClicked() {
		ProfileActivity viewContainer = getView();
		if (viewContainer == null) {
			return;
		}
		if (data == null) {
			return;
		}
		Intent i = new Intent(viewContainer, DataActivity.class);
		i.putExtra("desc", data.readme);
		i.putExtra("nick", data.user.nickname);
		i.putExtra("url", PicUrlUtil.getAvatarUpload(data.user.picdomain, data.user.avatar));
		viewContainer.startActivity(i);
	}

	/**
	 * Any listed request code, including 1230 and 1234 started by this presenter, re-requests the
	 * profile without checking the result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从这些页面返回后重新获取个人资料
		switch (requestCode) {
		case 1136:
		case 1224:
		case 1225:
		case 1228:
		case 1229:
		case 1230:
		case 1234:
		case 1235:
		case 1252:
			requestUserProfile();
			break;
		}
	}

	@Override
	public void onCreateOptionsMenu() {
		ProfileActivity viewContainer = getView();
		if (viewContainer == null) {
			return;
		}
		if (isMyself) {
			viewContainer.showMyMenu();
		} else {
			viewContainer.showUserMenu();
		}
	}

	@Override
	public void onPrepareOptionsMenu() {
		ProfileActivity viewContainer = getView();
		if (viewContainer == null) {
			return;
		}
		// The own profile menu has no per-user items to update.
		if (!isMyself) {
			viewContainer.updateUserMenu(isFollow, isFan, isBlock, isAddFeed);
		}
	}

	@Override
	public void onMenuEditClicked() {
		ProfileActivity viewContainer = getView();
		if (viewContainer == null) {
			return;
		}
		Intent i = new Intent(viewContainer, ProfileChangeBasicInfoActivity.class);
		viewContainer.startActivityForResult(i, 1234);
	}

	@Override
	public void onMenuFollowClicked() {
		ProfileActivity viewContainer = getView();
		if (viewContainer == null) {
			return;
		}
		UmengUtil.stat(viewContainer, "V420_UserProfile_FollowClicked");
		// isFollow and fansCnt change only when the REQ_SET_USER_FOLLOW reply arrives, not here.
		userProfileModel.setFollowSomebody(paraUserId, true);
	}

	@Override
	public void onMenuPrimsgClicked() {
		ProfileActivity viewContainer = getView();
		if (viewContainer == null) {
			return;
		}
		if (data == null) {
			return;
		}
		UmengUtil.stat(viewContainer, "V420_UserProfile_PrivateMsgClicked");
		Intent i = new Intent(viewContainer, ChatMsgActivity.class);
		i.putExtra("username", data.user.nickname);
		i.putExtra("userid", data.user.userid);
		viewContainer.startActivity(i);
	}

	@Override
	public void onMenuBlockClicked() {
		ProfileActivity viewContainer = getView();
		if (viewContainer == null) {
			return;
		}
		viewContainer.showBlockDialog(isBlock);
	}

	@Override
	public void onMenuFeedClicked() {
		ProfileActivity viewContainer = getView();
		if (viewContainer == null) {
			return;
		}
		// Sends the inverse of the current flag, 0 when it is set and 1 when it is clear; the flag
		// itself flips in the reply.
		setFollowRecordPushModel.setFollowRecordPush(isAddFeed ? 0 : 1, paraUserId);
	}

	@Override
	public void onMenuUnfollowClicked() {
		ProfileActivity viewContainer = getView();
		if (viewContainer == null) {
			return;
		}
		UmengUtil.stat(viewContainer, "V420_UserProfile_FollowClicked");
		userProfileModel.setFollowSomebody(paraUserId, false);
	}

	@Override
	public void onMenuRemoveFanClicked() {
		ProfileActivity viewContainer = getView();
		if (viewContainer == null) {
			return;
		}
		removeFanModel.removeFan(paraUserId);
	}

	@Override
	public void onMenuAbuseClicked() {
		ProfileActivity viewContainer = getView();
		if (viewContainer == null) {
			return;
		}
		abuseModel.abuseUser(paraUserId);
	}

	@Override
	public void onBlockDialogConfirm() {
		ProfileActivity viewContainer = getView();
		if (viewContainer == null) {
			return;
		}
		// The current isBlock value is passed, and the flag flips only in the REQ_BLACK_USER
		// reply.
		userProfileModel.removeSomebodyFromBlackList(paraUserId, isBlock);
	}

	/**
	 * Routes the request to whichever model exists for the current mode.
	 */
	private void requestUserProfile() {
		if (isMyself) {
			profileModel.getMyProfile();
		} else {
			userProfileModel.getProfile();
		}
	}

	private void requestUserMap() {
		if (isMyself) {
			profileModel.getUserMap(paraUserId);
		} else {
			userProfileModel.getUserMap(paraUserId);
		}
	}
}
