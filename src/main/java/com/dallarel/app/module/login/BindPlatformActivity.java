/*
 * Shows the signed-in user's avatar and nickname and lets them link more sign-in channels after
 * login or registration. The user record arrives as JSON in the "userInfo" extra and is parsed
 * into mLoginModel, which every later step reads and updates. Channel buttons start a third-party
 * authorization or open BindPhoneNumberActivity. Results that come back through onBindPlatformOK
 * or onActivityResult re-run showPlatformStatus, so check marks, button clickability and the menu
 * label follow the model. The right-hand menu item either moves on to LoginFollowFriendsActivity
 * or ends the login flow.
 */
package com.dallarel.app.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.model.LoginModel;
import com.dallarel.app.module.PlatformActivity;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.image.ImageTag;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.ExternalAccountUserInfo;
import com.dallarel.util.platform.qq.TencentQQ;
import com.dallarel.util.platform.sina.SinaWeibo;
import com.dallarel.util.platform.wechat.WXObject;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.GsonUtil;

public class BindPlatformActivity extends PlatformActivity implements View.OnClickListener {
	private TornerexAppBar appbar_normal = null;
	protected ImageLoader imgLoader;
	/**
	 * Set only on the newReg path, where it becomes "empty" if no "avatar" extra was passed; on
	 * the other path it stays null. In either case it is forwarded as the "avatar" extra to
	 * LoginFollowFriendsActivity.
	 */
	private String avatarUrl;
	/**
	 * True while at least one channel shows as bound. showPlatformStatus resets it at the start of
	 * each pass, and the menu click reads it to choose where to go.
	 */
	private boolean isShowDone = false;
	/**
	 * Set whenever a channel shows as bound; onPrepareOptionsMenu reads it to relabel the right
	 * menu item.
	 */
	private boolean isSelect = false;
	
	/**
	 * WeChat API handle, used only by the WeChat button to send the authorization request.
	 */
	private IWXAPI api;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_platform);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		
		String jsonStr = getIntent().getStringExtra("userInfo");
		mLoginModel = new LoginModel(this, reqHandler);
		// The raw JSON is kept next to the parsed UserInfo because the menu forwards the string
		// unchanged to the next screen.
		mLoginModel.jsonStr = jsonStr;

		mLoginModel.userInfo = GsonUtil.fromGson(jsonStr, LoginModel.UserInfo.class);
		imgLoader = ImageLoader.getInstance(this);

		// The tag records the avatar view's layout width and height, and below also the URL being
		// shown; it is attached to the image view.
		ImageTag tag = new ImageTag();
		ImageView bigImg = ((AvatarView)findViewById(R.id.avatar)).getImgView();
		tag.setImageWidth(bigImg.getLayoutParams().width);
		tag.setImageHeight(bigImg.getLayoutParams().height);
		bigImg.setTag(tag);
		
		// For a new registration the stored Sina token is cleared, and an avatar passed in the
		// "avatar" extra takes precedence over the server profile's avatar.
		if (mLoginModel.userInfo.newReg) {

			SinaWeibo sina = (SinaWeibo) mManager.getPlatform(BindingAccountManager.Account.Sina);
			sina.clearToken();

			avatarUrl = getIntent().getStringExtra("avatar");
			// A null extra becomes "empty", so the equals check below never sees null. For
			// example, with no extra the else branch builds the big avatar URL from picdomain and
			// avatar.
			avatarUrl = (avatarUrl==null)?"empty":avatarUrl;
			if (!avatarUrl.equals("empty")) {
				tag.setUrl(avatarUrl);
				imgLoader.displayImageBySetPlaceholder(avatarUrl, bigImg, R.drawable.avatar_placeholder);
			} else {
				tag.setUrl(PicUrlUtil.getAvatarBig(mLoginModel.userInfo.user.picdomain, mLoginModel.userInfo.user.avatar));
				imgLoader.displayImageBySetPlaceholder(PicUrlUtil.getAvatarBig(mLoginModel.userInfo.user.picdomain, mLoginModel.userInfo.user.avatar), 
						bigImg, R.drawable.avatar_placeholder);
			}

		} else {
			// An existing account always shows the server avatar, and the tag is marked non-local.
			tag.setLocal(false);
			tag.setUrl(PicUrlUtil.getAvatarBig(mLoginModel.userInfo.user.picdomain, mLoginModel.userInfo.user.avatar));
			imgLoader.displayImageBySetPlaceholder(PicUrlUtil.getAvatarBig(mLoginModel.userInfo.user.picdomain, mLoginModel.userInfo.user.avatar), 
					bigImg, R.drawable.avatar_placeholder);
		}

		findViewById(R.id.button_weChat).setOnClickListener(this);
		findViewById(R.id.button_sina_weibo).setOnClickListener(this);
		findViewById(R.id.button_qq).setOnClickListener(this);
		findViewById(R.id.button_phone).setOnClickListener(this);
		((TextView) findViewById(R.id.hint)).setText(mLoginModel.userInfo.user.nickname);

		// Runs after the buttons are wired, so it can switch off clicks for channels that are
		// already bound.
		showPlatformStatus();

		LoginActivityManager.add(this);

		appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
		appbar_normal.setTitleBackground(getResources().getColor(R.color.transparent));
		// With no navigation icon and an empty onNavUp, the app bar offers no way back.
		appbar_normal.setTitleNavigationIcon(null);
	}

	/**
	 * For Sina, QQ and WeChat, and then the phone, a bound channel shows its check icon and its
	 * button stops taking clicks; an unbound one hides the icon and takes clicks again. isShowDone
	 * is cleared first so it reflects only this pass. Each bound channel sets both flags and calls
	 * invalidateOptionsMenu so the menu title is recomputed. Example: only QQ bound, so the QQ
	 * check is visible, the QQ button is unclickable and isShowDone is true.
	 */
	private void showPlatformStatus() {
		isShowDone = false;
		View button;

		button = findViewById(R.id.icon_sina_check);
		if (mLoginModel.isBindPlatform(BindingAccountManager.Account.Sina.getId())) {
		    button.setVisibility(View.VISIBLE);
		    findViewById(R.id.button_sina_weibo).setClickable(false);

			isShowDone = true;
			isSelect = true;
			
			invalidateOptionsMenu();
		} else {
			button.setVisibility(View.GONE);
		    findViewById(R.id.button_sina_weibo).setClickable(true);
		}

		button = findViewById(R.id.icon_qq_check);
		if (mLoginModel.isBindPlatform(BindingAccountManager.Account.Tencent.getId())) {
		    button.setVisibility(View.VISIBLE);
		    findViewById(R.id.button_qq).setClickable(false);

			isShowDone = true;
			isSelect = true;
			
			invalidateOptionsMenu();
		} else {
			button.setVisibility(View.GONE);
		    findViewById(R.id.button_qq).setClickable(true);
		}

		button = findViewById(R.id.icon_weChat_check);
		if (mLoginModel.isBindPlatform(BindingAccountManager.Account.WeChat.getId())) {
			button.setVisibility(View.VISIBLE);
		    findViewById(R.id.button_weChat).setClickable(false);

			isShowDone = true;
			isSelect = true;
			
			invalidateOptionsMenu();
		} else {
			button.setVisibility(View.GONE);
		    findViewById(R.id.button_weChat).setClickable(true);
		}

		button = findViewById(R.id.icon_phone_check);
		// When from is "phone_register" the phone row is hidden, and the phone can never set the
		// flags.
		if ("phone_register".equals(from)) {
			findViewById(R.id.button_phone).setVisibility(View.GONE);
		} else {
			// A null or zero-length mobile counts as unbound.
			if (mLoginModel.userInfo.user.mobile != null && mLoginModel.userInfo.user.mobile.length() > 0) { // 已经绑定了手机
			    button.setVisibility(View.VISIBLE);
			    findViewById(R.id.button_phone).setClickable(false);
	
				isShowDone = true;
				isSelect = true;
				
				invalidateOptionsMenu();
			} else {
				button.setVisibility(View.GONE);
			    findViewById(R.id.button_phone).setClickable(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader is released once and nulled, so a repeated call skips it; the model is
		// destroyed either way.
		if (imgLoader != null) {
		    imgLoader.clearMyself();
            imgLoader = null;
		}
		mLoginModel.destroy();
	}

	@Override
	public void onBindPlatformOK(BindingAccountManager.Account type) {
		// Zeroes expired on the first sns entry whose platform matches the bound type, then stops.
		// If no entry matches, the array is left unchanged. The redraw happens before the parent
		// callback runs.
		for (int i = 0; i < mLoginModel.userInfo.sns.length; i++) {
			if (mLoginModel.userInfo.sns[i].platform == type.getId()) {
				mLoginModel.userInfo.sns[i].expired = 0;
				break;
			}
		}

		showPlatformStatus();
		
		super.onBindPlatformOK(type);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A WeChat authorization started from onClick is collected through handleLoginResp each
		// time the screen resumes.
		WXObject wxObject = new WXObject(BindPlatformActivity.this);
		wxObject.handleLoginResp();
	}
	
	/**
	 * 实现父类方法，处理三方用户信息。
	 */
	@Override
	public void setExternalAccountUserInfo(ExternalAccountUserInfo userInfo) {
		// Keeps the third-party profile in the inherited field, then asks the model to bind it.
		platformUserInfo = userInfo;
		mLoginModel.bindPlatform(platformUserInfo);
	}

	@Override
	public void onClick(View v) {
		SinaWeibo sina;
		TencentQQ qq;
		WXObject wx;
		// Sina and QQ use the platform objects from mManager with get_user_info. WeChat first
		// checks that it is available, then sends a SendAuth request with the snsapi_userinfo
		// scope. Phone opens BindPhoneNumberActivity.
		switch (v.getId()) {
		case R.id.button_sina_weibo:
			sina = (SinaWeibo) mManager.getPlatform(BindingAccountManager.Account.Sina);
			sina.operate(BindingAccountManager.BindingAccountOperationType.get_user_info);
			break;
		case R.id.button_weChat:
			wx = new WXObject(this);
			// If WeChat is not ready, an error toast is shown and no request is sent.
			if(!wx.isReadyForShare()) {
				ToastUtil.toastBarError("没有安装微信，请先下载微信", null);
				break;
			}
			
			Log.d("onClick", "button_weChat");
			
			SharedPreferenceUtil.saveKeyValue(getApplicationContext(), "wxLoginAuth", "authcancel");
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "dallarel_roadon";
			api.sendReq(req);
			
			
			break;
		case R.id.button_qq:
			qq = (TencentQQ) mManager.getPlatform(BindingAccountManager.Account.Tencent);
			qq.operate(BindingAccountManager.BindingAccountOperationType.get_user_info);
			break;
		case R.id.button_phone:
			bindPhone();
			break;
		}
	}

	/**
	 * Identifies the phone-binding result in onActivityResult.
	 */
	private static final int REQ_CODE_BIND_MOBILE = 1214;
	private void bindPhone() {
		Intent intent = new Intent(this, BindPhoneNumberActivity.class);
		startActivityForResult(intent, REQ_CODE_BIND_MOBILE);
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_CODE_BIND_MOBILE:
			if (resultCode == RESULT_OK) {
				// On RESULT_OK the returned "mobile" extra is written into the cached user, and
				// the redraw marks the phone as bound when that value is non-empty. Other result
				// codes and request codes leave state unchanged, and super is called in every
				// case.
				mLoginModel.userInfo.user.mobile = data.getStringExtra("mobile");
				showPlatformStatus();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_skip_text, menu);
		MenuItem item = menu.findItem(R.id.menu_right); 
		// If a channel is bound on a new registration, go to follow-friends. If a channel is bound
		// on an existing account, the login flow is ended. If nothing is bound, go to
		// follow-friends regardless of newReg. Example: an existing account with only QQ bound
		// ends the flow.
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if(isShowDone) {
					if(mLoginModel.userInfo.newReg) {
						Intent i = new Intent(BindPlatformActivity.this, LoginFollowFriendsActivity.class);
						i.putExtra("userInfo", mLoginModel.jsonStr);
						i.putExtra("avatar", avatarUrl);
						startActivity(i);
					} else {
						LoginActivityManager.finish(true);
					}
				} else {
					Intent i = new Intent(BindPlatformActivity.this, LoginFollowFriendsActivity.class);
					i.putExtra("userInfo", mLoginModel.jsonStr);
					i.putExtra("avatar", avatarUrl);
					startActivity(i);
				}
				return false;
			}
		});
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Until isSelect is set, the item keeps its inflated title.
		if(isSelect) {
			menu.findItem(R.id.menu_right).setTitle(getString(R.string.chooser_btn_finish));
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Together with the null navigation icon, this leaves the menu item as the only way forward.
	 */
	@Override
	public void onNavUp() {
	    // do nothing
	}

}
