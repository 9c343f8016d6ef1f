/*
 * Runs the account-binding step of login. It loads the user from the "userInfo" JSON extra, shows
 * the avatar and nickname, and marks which of Sina Weibo, QQ, WeChat and phone are already bound.
 * Button handlers start each binding: Sina and QQ through BindingAccountManager platforms, WeChat
 * through an SDK auth request, and phone through a separate page whose result comes back to
 * onResult. Each change to the bound set is redrawn by showPlatformStatus, which also sets the
 * flags that decide the menu title and where the menu button leads.
 */
package com.dallarel.app.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import com.dallarel.activity.R;
import com.dallarel.app.model.LoginModel;
import com.dallarel.app.module.PlatformPresenter;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.ExternalAccountUserInfo;
import com.dallarel.util.platform.qq.TencentQQ;
import com.dallarel.util.platform.sina.SinaWeibo;
import com.dallarel.util.platform.wechat.WXObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.GsonUtil;

public class BindPlatformPresenter extends PlatformPresenter<BindPlatformActivityMvp> implements BindPlatformActivityMvp.UICallback {
    /**
     * True when the last showPlatformStatus pass found at least one bound account.
     */
    private boolean isShowDone = false;
    /**
     * Set together with isShowDone but never cleared, so once any bound account has been seen the
     * menu keeps its finish title.
     */
    private boolean isSelect = false;
    private IWXAPI api;
    /**
     * Avatar URL passed on to the follow-friends page. It is assigned only for new registrations,
     * so it stays null otherwise.
     */
    private String avatarUrl;

    protected BindPlatformPresenter(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        BindPlatformActivityMvp view = getView();
        if(view != null){
            api = WXAPIFactory.createWXAPI(view, "YOUR_WECHAT_APP_ID");

            String jsonStr = view.getIntent().getStringExtra("userInfo");
            mModel = new LoginModel(view, mRequestHandler);
            mModel.jsonStr = jsonStr;
            mModel.userInfo = GsonUtil.fromGson(jsonStr, LoginModel.UserInfo.class);
            view.setHintTextView(mModel.userInfo.user.nickname);

            LoginActivityManager.add(view);
            view.setTag();
            showPlatformStatus(view);
            // For a new registration, any stored Sina token is cleared and an "avatar" extra takes
            // priority over the server avatar. A missing extra is mapped to the "empty" marker,
            // which selects the URL that PicUrlUtil.getAvatarBig builds from picdomain and avatar.
            if (mModel.userInfo.newReg) {
                SinaWeibo sina = (SinaWeibo) mManager.getPlatform(BindingAccountManager.Account.Sina);
                sina.clearToken();
                avatarUrl = view.getIntent().getStringExtra("avatar");
                avatarUrl = avatarUrl == null ? "empty" : avatarUrl;
                if (!avatarUrl.equals("empty")) {
                    view.setTagUrl(avatarUrl);
                    view.displayImageBySetPlaceholder(avatarUrl, R.drawable.avatar_placeholder);
                } else {
                    view.setTagUrl(PicUrlUtil.getAvatarBig(mModel.userInfo.user.picdomain, mModel.userInfo.user.avatar));
                    view.displayImageBySetPlaceholder(PicUrlUtil.getAvatarBig(mModel.userInfo.user.picdomain, mModel.userInfo.user.avatar), R.drawable.avatar_placeholder);
                }
            } else {
                view.setTagLocal(false);
                view.setTagUrl(PicUrlUtil.getAvatarBig(mModel.userInfo.user.picdomain, mModel.userInfo.user.avatar));
                view.displayImageBySetPlaceholder(PicUrlUtil.getAvatarBig(mModel.userInfo.user.picdomain, mModel.userInfo.user.avatar), R.drawable.avatar_placeholder);
            }
        }
    }

    @Override
    public void onBindPlatformOK(BindingAccountManager.Account account) {
        super.onBindPlatformOK(account);
        BindPlatformActivityMvp view = getView();
        if(view != null){
            for (int i=0; i<mModel.userInfo.sns.length; i++){
                if (mModel.userInfo.sns[i].platform == account.getId()){
                    mModel.userInfo.sns[i].expired = 0;
                    break;
                }
            }
            showPlatformStatus(view);
        }

    }

    @Override
    public void setExternalAccount(ExternalAccountUserInfo info) {
        BindPlatformActivityMvp view = getView();
        if(view != null){
            super.platformUserInfo = info;
            mModel.bindPlatform(platformUserInfo);
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        BindPlatformActivityMvp view = getView();
        if(view != null){
            switch (requestCode) {
                // result of the bind phone number page
                case 1214:
                    if (resultCode == Activity.RESULT_OK) {
                        mModel.userInfo.user.mobile = data.getStringExtra("mobile");
                        showPlatformStatus(view);
                    }
                    break;
            }
        }
    }

    @Override
    public void onMenuItemClickListener() {
        BindPlatformActivityMvp view = getView();
        if(view != null){
            if(isShowDone){
                if (mModel.userInfo.newReg) {
                    Intent i = new Intent(view, LoginFollowFriendsActivityMvp.class);
                    i.putExtra("userInfo", mModel.jsonStr);
                    i.putExtra("avatar", avatarUrl);
                    view.startActivity(i);
                } else {
                    LoginActivityManager.finish(true);
                }
            }else {
                Intent i = new Intent(view, LoginFollowFriendsActivityMvp.class);
                i.putExtra("userInfo", mModel.jsonStr);
                i.putExtra("avatar", avatarUrl);
                view.startActivity(i);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        BindPlatformActivityMvp view = getView();
        if(view != null){
            if(isSelect){
                view.setMenuItemTitle(menu, R.id.menu_right, view.getResources().getString(R.string.chooser_btn_finish));
            }
        }
    }

    @Override
    public void onButtonPhoneClick() {
        BindPlatformActivityMvp view = getView();
        if(view != null){
            Intent intent = new Intent(view, BindPhoneNumberActivityMvp.class);
            view.startActivityForResult(intent, 1214);
        }
    }

    @Override
    public void onButtonSinaWeiboClick() {
        SinaWeibo sina = (SinaWeibo)mManager.getPlatform(BindingAccountManager.Account.Sina);
        sina.operate(BindingAccountManager.BindingAccountOperationType.get_user_info);
    }

    @Override
    public void onButtonQQClick() {
        TencentQQ qq = (TencentQQ)mManager.getPlatform(BindingAccountManager.Account.Tencent);
        qq.operate(BindingAccountManager.BindingAccountOperationType.get_user_info);
    }

    @Override
    public void onButtonWeChatClick() {
        BindPlatformActivityMvp view = getView();
        if(view != null){
            WXObject wx = new WXObject(view);
            if (!wx.isReadyForShare()) {
                view.showToastBarError(view.getResources().getString(R.string.bind_not_found_wechat));
            } else {
                SharedPreferenceUtil.saveKeyValue(view.getApplicationContext(), "wxLoginAuth",
                        "authcancel");
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "dallarel_roadon";
                api.sendReq(req);
            }

        }
    }

    @Override
    public void onResume() {
        BindPlatformActivityMvp view = getView();
        if(view != null){
            WXObject wxObject = new WXObject(view);
            wxObject.handleLoginResp();
        }
    }

    /**
     * Starts with isShowDone false and sets it again for each bound account, so it reflects only
     * the current state. Each bound account also calls invalidateOptionsMenu, so
     * onPrepareOptionsMenu runs again. Example: with only QQ bound, the QQ check icon shows, the
     * Sina and WeChat buttons stay clickable, and isShowDone is true. The phone row is hidden when
     * the user came from phone registration; otherwise a null or empty mobile counts as unbound.
     */
    private void showPlatformStatus(BindPlatformActivityMvp view) {
        isShowDone = false;
        if (mModel.isBindPlatform(BindingAccountManager.Account.Sina.getId())) {
            view.setSinaVisibleAndUnclickable();
            isShowDone = true;
            isSelect = true;
            view.invalidateOptionsMenu();
        } else {
            view.setSinaGoneAndClickable();
        }

        if (mModel.isBindPlatform(BindingAccountManager.Account.Tencent.getId())) {
            view.setQQVisibleAndUnclickable();
            isShowDone = true;
            isSelect = true;
            view.invalidateOptionsMenu();
        } else {
            view.setQQGoneAndClickable();
        }

        if (mModel.isBindPlatform(BindingAccountManager.Account.WeChat.getId())) {
            view.setWechatVisibleAndUnclickable();
            isShowDone = true;
            isSelect = true;
            view.invalidateOptionsMenu();
        } else {
            view.setWechatGoneAndClickable();
        }

        if (view.isFromPageRegisterByPhone()) {
            view.setPhoneButtonGone();
        } else {
            if (mModel.userInfo.user.mobile == null || mModel.userInfo.user.mobile.length() <= 0) {
                view.setPhoneGoneAndClickable();
            } else {
                view.setPhoneVisibleAndUnclickable();
                isShowDone = true;
                isSelect = true;
                view.invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void setImageWidth(int width) {
        BindPlatformActivityMvp view = getView();
        if(view != null){
            view.setImageWidth(width);
        }
    }

    @Override
    public void setImageHeight(int height) {
        BindPlatformActivityMvp view = getView();
        if(view != null){
            view.setImageHeight(height);
        }
    }

    @Override
    public void onDestory() {
        mModel.destroy();
    }
}
