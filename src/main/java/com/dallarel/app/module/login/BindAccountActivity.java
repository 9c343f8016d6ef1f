/*
 * Screen shown after a third-party sign-in. It offers either to continue with a new account or to
 * link an existing one, and can also follow the official account. It reads the user JSON
 * ("userInfo") and the platform type from the launch intent. Requests go through LoginModel and
 * SnsFollowOfficialModel, and their results come back by command code in onHandleData and
 * onHandleErrMsg.
 */
package com.dallarel.app.module.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LoginModel;
import com.dallarel.app.model.SnsFollowOfficialModel;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.api.ServerErrorConstant;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.GsonUtil;
import com.tornerex.lib.util.text.StringUtil;

public class BindAccountActivity extends AndroidDallarelActivity implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Values expected in the "type" extra.
	 */
	public static final int TYPE_QQ = 1;
	public static final int TYPE_WEIXIN = 2;
	public static final int TYPE_SINA_WEIBO = 3;
	private LoginModel model;
	private boolean isUseNewAccount;
	private AvatarView avatarView;
	private int status;
	private boolean isDisplayPassword0, isDisplayPassword1;
	private ImageView checkBox;
	/**
	 * Whether either button also sends the official follow request. It starts checked and is
	 * toggled by check_box.
	 */
	private boolean isFollowSina = true;
	private TextView textFollowSina;
	private SnsFollowOfficialModel snsModel;
	private TornerexAppBar appbar_normal;
	
	/**
	 * Stays -1 when the intent carries no "type" extra.
	 */
	private int type = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_account);
		
		// The raw JSON is kept on the model so it can be handed unchanged to
		// LoginFollowFriendsActivity.
		String jsonStr = getIntent().getStringExtra("userInfo");
		type = getIntent().getIntExtra("type", -1);
		
		model = new LoginModel(this, reqHandler);
		model.jsonStr = jsonStr;
		model.userInfo = GsonUtil.fromGson(jsonStr, LoginModel.UserInfo.class);
		
		appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
		appbar_normal.setTitleBackground(getResources().getColor(R.color.transparent));
		appbar_normal.setTitleNavigationIcon(null);
		
		findViewById(R.id.button_start_now).setOnClickListener(this);
		findViewById(R.id.button_bind_exist_account).setOnClickListener(this);
		checkBox = (ImageView) findViewById(R.id.check_box);
		checkBox.setOnClickListener(this);
		textFollowSina = (TextView) findViewById(R.id.text_follow_sina);
		
		// Only QQ and WeChat hide the follow option. TYPE_SINA_WEIBO and a missing type keep it
		// visible.
		if (type == TYPE_WEIXIN || type == TYPE_QQ) {
			checkBox.setVisibility(View.INVISIBLE);
			textFollowSina.setVisibility(View.INVISIBLE);
		}
		
		isUseNewAccount = false;
		status = 0;
		isDisplayPassword0 = isDisplayPassword1 = false;
		avatarView = (AvatarView) findViewById(R.id.avatar);
		avatarView.setAvatar(LoginMainActivity.platformAvatarUrl);
		
		((TextView)findViewById(R.id.hint)).setText(model.userInfo.user.nickname);
		
		// Registers this screen so that LoginActivityManager.finish can reach it once binding
		// completes.
		LoginActivityManager.add(this);
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the model created in onCreate.
		model.destroy();
	}
	
	@Override
	public void onHandleData(int cmd) {
		switch (cmd) {
		case ReqCommand.REQ_PLATFORM_REGISTER_ACCOUNT:
			Intent i = new Intent(this, LoginFollowFriendsActivity.class);
			i.putExtra("userInfo", model.jsonStr);
			startActivity(i);
			break;
			
		case ReqCommand.REQ_PLATFORM_BIND_ACCOUNT:
			// 登录完成
			LoginActivityManager.finish(true);
			break;
		// A successful username check restores white text. A failed check turns the text red in
		// onHandleErrMsg.
		case ReqCommand.REQ_CHK_USERNAME:
			EditText accountInputNew = (EditText) findViewById(R.id.account_input_new);
			accountInputNew.setTextColor(Color.WHITE);
			break;
		case ReqCommand.REQ_FOLLOW_OFFICIAL:
			// The follow succeeded, so the pending-follow preference is cleared.
			SharedPreferenceUtil.saveKeyBooleanValue(this, "needFollowOfficial", false);
			break;
		}
	}
	
	@Override
	public void onHandleErrMsg(int cmd, int errcode, String errmsg) {
		switch (cmd) {
		case ReqCommand.REQ_CHK_USERNAME:
			EditText accountInputNew = (EditText) findViewById(R.id.account_input_new);
			accountInputNew.setTextColor(Color.RED);
			break;
		case ReqCommand.REQ_FOLLOW_OFFICIAL:
			SharedPreferenceUtil.saveKeyBooleanValue(this, "needBindOfficial", true);
			break;
		}
		// Checked for every command. An existing-account error shows a toast suggesting the user
		// link that account instead. Other errors go to the base handler, except follow-official
		// errors, which stay silent apart from the saved flag.
		if (ServerErrorConstant.ERR_REG_ACCOUNT_EXIST == errcode) {
			ToastUtil.toastMsg("邮箱地址已占用，试试关联此帐号？");
		} else if (cmd != ReqCommand.REQ_FOLLOW_OFFICIAL) {
			super.onHandleErrMsg(cmd, errcode, errmsg);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.see_new:
			// isDisplayPassword0 records whether the new password is shown as plain text. Each tap
			// flips the transformation and the eye icon together.
			if (isDisplayPassword0) {
				((EditText) findViewById(R.id.password_input_new)).
					setTransformationMethod(PasswordTransformationMethod.getInstance());
				((ImageView) v).setImageResource(R.drawable.icon_eye_off_line_40);
				isDisplayPassword0 = false;
			} else {
				((EditText) findViewById(R.id.password_input_new)).
					setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				((ImageView) v).setImageResource(R.drawable.icon_eye_on_line_40);
				isDisplayPassword0 = true;
			}
			break;
		case R.id.button_start_now:
			// 直接进入登录版块
			Intent i = new Intent(this, LoginFollowFriendsActivity.class);
			i.putExtra("userInfo", model.jsonStr);
			startActivity(i);
			
			followOfficial();
			break;
		case R.id.button_bind_exist_account:
			invokeBindRoadAccout();
			followOfficial();
			break;
		case R.id.check_box:
			isFollowSina = !isFollowSina;
			if (isFollowSina) {
				checkBox.setImageResource(R.drawable.icon_checkbox_white_40);
			} else {
				checkBox.setImageResource(R.drawable.icon_checkbox_line_white_40);
			}
			break;
		}
		
	}
	
	/**
	 * Creates a new model on each call. Its result arrives through reqHandler as
	 * REQ_FOLLOW_OFFICIAL.
	 */
	private void followOfficial() {
		if (isFollowSina) {
			snsModel = new SnsFollowOfficialModel(reqHandler);
			snsModel.followOfficial();
		}
	}
	
	private void invokeBindRoadAccout() {
		Intent intent = new Intent(this, BindRoadAccountActivity.class);
		startActivity(intent);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.account_input_new:
			String str = ((EditText) v).getText().toString();
			// When the field loses focus, a non-empty, email-shaped value is checked on the
			// server. When it gains focus, the text color resets so an earlier red mark clears.
			if (!hasFocus) {
				if (str.length() != 0 && StringUtil.isEmail(str)) {
					model.checkUsername(str);
				}
			} else {
				((EditText) v).setTextColor(Color.WHITE);
			}
			break;
		case R.id.password_input_new:
			if (hasFocus) {
				((EditText) v).setTextColor(Color.WHITE);
			}
			break;
		}
	}

	@Override
	public void onNavUp() {

	}
	
}
