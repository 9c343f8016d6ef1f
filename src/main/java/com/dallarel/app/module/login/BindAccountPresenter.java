/*
 * Presenter for the account-binding screen: it keeps the toggle states, reacts to the activity's
 * UICallback events, and sends requests through LoginModel and SnsFollowOfficialModel. Both models
 * share one RequestHandler, which delivers results to onHandleData or onHandleErr, and these
 * branch on the request command to update the view, open the next activity, or store a preference
 * flag. onViewInit has to run first, because it loads the user-info JSON and the platform type
 * from the activity's intent, and the later steps use that JSON.
 */
package com.dallarel.app.module.login;

import android.content.Context;
import android.content.Intent;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LoginModel;
import com.dallarel.app.model.SnsFollowOfficialModel;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.GsonUtil;
import com.tornerex.lib.util.text.StringUtil;

public class BindAccountPresenter extends MvpBasePresenter<BindAccountActivityMvp> implements IDataReceiver, BindAccountActivityMvp.UICallback{
	private LoginModel mModel;
	private SnsFollowOfficialModel snsModel;
	/**
	 * Tracks whether the password is currently shown in plain text; starts false, matching a
	 * masked field.
	 */
	private boolean isDisplayPassword0;
	private boolean isDisplayPassword1;
	private boolean isUseNewAccount;

	/**
	 * Starts true, so the official account is followed unless the user unticks the checkbox.
	 */
	private boolean isFollowSina = true;
	/**
	 * Platform type read from the intent in onViewInit; -1 means the extra was absent.
	 */
	private int type = -1;

	/**
	 * mRequestHandler is declared further down, but Java runs field initializers before the
	 * constructor body, so it is already set when the model is built.
	 */
	protected BindAccountPresenter(Context context) {
		mModel = new LoginModel(context, mRequestHandler);
	}
	
	public static BindAccountPresenter createPresenter(Context context) {
		return new BindAccountPresenter(context);
    }

	@Override
	public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
	}

	private int status;
	@Override
	public void onHandleData(AbstractProxyId id) {
		// A detached view means the result is dropped, including the navigation and preference
		// writes.
		BindAccountActivityMvp view = getView();
		if(view != null){
			switch(id.getCmd()) {
			case ReqCommand.REQ_CHK_USERNAME:
				view.showAccountInputTextWhite();
				break;
			case ReqCommand.REQ_PLATFORM_BIND_ACCOUNT:
				// A successful bind asks LoginActivityManager to finish, and this activity was
				// registered with that manager in onViewInit.
				LoginActivityManager.finish(true);
				break;
			case ReqCommand.REQ_PLATFORM_REGISTER_ACCOUNT:
				Intent i = new Intent(view, LoginFollowFriendsActivityMvp.class);
				i.putExtra("userInfo", mModel.jsonStr);
				view.startActivity(i);
				break;
			case ReqCommand.REQ_FOLLOW_OFFICIAL:
				SharedPreferenceUtil.saveKeyBooleanValue(view, "needFollowOfficial", false);
				break;
			default:
			}
		}
	}

	@Override
	public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
		BindAccountActivityMvp view = getView();
		if(view != null){
			switch(id.getCmd()) {
			case ReqCommand.REQ_CHK_USERNAME:
				view.showAccountInputTextRed();
				break;
			case ReqCommand.REQ_FOLLOW_OFFICIAL:
				// A failed follow request stores needBindOfficial as true, whereas a successful
				// one stores needFollowOfficial as false.
				SharedPreferenceUtil.saveKeyBooleanValue(view, "needBindOfficial", true);
				break;
			default:
			}
			view.showToastBarError(errCode, errMsg);
		}
	}

	@Override
	public void onViewInit() {
		BindAccountActivityMvp view = getView();
		if(view != null){
			mModel.jsonStr = view.getIntent().getStringExtra("userInfo");
			mModel.userInfo = GsonUtil.fromGson(mModel.jsonStr, LoginModel.UserInfo.class);
			type = view.getIntent().getIntExtra("type", -1);
			if(type == BindAccountActivityMvp.TYPE_WEIXIN || type == BindAccountActivityMvp.TYPE_QQ) {
				view.setCheckBoxInvisible();
			}
			view.setUserNickname(mModel.userInfo.user.nickname);
			LoginActivityManager.add(view);
		}
	}


	@Override
	public void onButtonStartNowClick() {
		BindAccountActivityMvp view = getView();
		if(view != null){
			Intent i = new Intent(view, LoginFollowFriendsActivityMvp.class);
			i.putExtra("userInfo", mModel.jsonStr);
			view.startActivity(i);
			followOfficial();
		}
	}

	@Override
	public void onBindExistAccountClick() {
		invokeBindRoadAccout();
		followOfficial();
	}



	@Override
	public void onSeeNewClick() {
		BindAccountActivityMvp view = getView();
		if(view != null){
			// Each call flips the password between masked and plain text, starting from masked.
			if(isDisplayPassword0){
				view.showImageViewEyeOff();
				isDisplayPassword0 = false;
			}else{
				view.showImageViewEyeOn();
				isDisplayPassword0 = true;
			}
		}
	}

	@Override
	public void onCheckboxClick() {
		BindAccountActivityMvp view = getView();
		if(view != null){
			isFollowSina = !isFollowSina;
			if(isFollowSina) {
				view.showCheckboxImageResource_white();
			}else {
				view.showCheckboxImageResource_line_white();
			}
		}
	}



	@Override
	public void onAccountFocusChangeListener(String account, boolean hasFocus) {
		BindAccountActivityMvp view = getView();
		if (view != null) {
			if (!hasFocus) {
				if (account.length() != 0) {
					if (StringUtil.isEmail(account)) {
						mModel.checkUsername(account);
					}
				}
			}else {
				view.showAccountInputTextWhite();
			}
		}
	}

	@Override
	public void onPasswordFocusChangeListener(boolean hasFocus) {
		BindAccountActivityMvp view = getView();
		if(view != null){
			if(hasFocus) {
				view.showPasswordInputTextWhite();
			}
		}
	}

	private void invokeBindRoadAccout() {
		BindAccountActivityMvp view = getView();
		if(view != null){
			Intent intent = new Intent(view, BindRoadAccountActivityMvp.class);
			view.startActivity(intent);
		}
	}

	protected RequestHandler mRequestHandler = new RequestHandler(this);

	/**
	 * Builds a fresh model on each call, using the shared handler so the result reaches
	 * onHandleData or onHandleErr under REQ_FOLLOW_OFFICIAL.
	 */
	private void followOfficial() {
		if (isFollowSina) {
			snsModel = new SnsFollowOfficialModel(mRequestHandler);
			snsModel.followOfficial();
		}

	}



}
