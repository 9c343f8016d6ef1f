/*
 * Shows the settings screen, fills its rows from the stored profile and from AppConfig and
 * ApiConfig values, and hands each tap to SettingPresenter. onCreate reads the profile once into
 * mIsUserLogin, and that flag decides which rows are made visible and which get click listeners,
 * so account rows only react while logged in. Results from screens opened for a result come back
 * through onActivityResult, which re-reads config and redraws the affected rows. Logout goes
 * through a confirmation dialog, then a short progress dialog, then the presenter, and ends with
 * RESULT_OK and a "logout" extra on the launching intent.
 */
package com.dallarel.app.module.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.model.profile.AccountAPI;
import com.dallarel.app.module.setting.presenter.SettingPresenter;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.ApiConfig;
import com.dallarel.config.AppConfig;
import com.dallarel.data.MyProfileData;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.CommonSettingItem;
import com.dallarel.widget.SettingButton;
import com.dallarel.widget.SettingItemProfile;
import com.dallarel.widget.SwitchButton;
import com.tornerex.lib.util.text.StringUtil;

public class SettingActivity extends TornerexMvpBaseActivity<SettingPresenter> implements View.OnClickListener {

    private SettingItemProfile itemProfile;
    private CommonSettingItem itemSubscribe, itemSns, itemMsg, itemBlackList, itemAbout, itemUploadQuality, itemNetworkMode;
    private SettingButton btnLogout;
    private SettingButton itemClearCache;
    private SwitchButton btnWifi;
    /**
     * Cached profile; it is non-null whenever mIsUserLogin was set true in onCreate, and it is
     * replaced when request 1143 returns.
     */
    private MyProfileData profileData;
    /**
     * Set once in onCreate from whether a profile was stored, and not evaluated again later, not
     * even on result 1143.
     */
    private boolean mIsUserLogin = false;
    /**
     * Progress dialog of the logout in progress; it is kept in a field so the delayed runnable can
     * dismiss it.
     */
    private Dialog pdialog;
    private ImageLoader imageLoader;



    /**
     * Actions the presenter handles for this screen; onLogoutBtnClicked returns whether unsent
     * records exist, and that value picks the confirmation text.
     */
    public interface UICallback {


        void onAboutClicked();

        void onClearCacheClicked();

        void onProfileClicked();

        void onUploadQualitySettingClicked();

        void onNetworkModelSettingClicked();

        void onSubscribeInterestClicked();

        void onSNSSettingClicked();

        void onNotificationSettingClicked();

        void onBlackListSettingClicked();

        boolean onLogoutBtnClicked();

        void onConfirmLogoutBtnClicked();

        void onWifiBtnClicked(boolean isOn);
    }

    /**
     * Called once the cache clear finishes; it hides the progress bar that onClick showed when the
     * clear-cache row was tapped.
     */
    public void showClearCacheSuccess() {
        ToastUtil.toastBarOK("已清除本地缓存", null);
        itemClearCache.showProgressBar(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_main);
        // Must run before initView and addListener, because both branch on mIsUserLogin.
        mIsUserLogin = hasProfileData();
        initView();
        addListener();
        // updateView needs the views found in initView, so it comes last.
        updateView();
    }

    /**
     * Reads the stored profile into profileData as a side effect, and returns true when one
     * exists.
     */
    private boolean hasProfileData() {
        profileData = AccountAPI.getProfileData();
        return (profileData != null);
    }

    /**
     * Turns the stored username into a display label. A null name or an e-mail address is returned
     * unchanged. Names starting with ~sina, ~qq or ~weixin become the matching localized login
     * label, and ~mobile names are replaced by the mobile number formatted with the user's phone
     * code. Any other name is returned as is; for example "~qq123" yields the login_by_qq string.
     */
    private String getDisplayAccountName(MyProfileData profileData) {
        String accountName = profileData.user.username;
        if (accountName ==null || StringUtil.isEmail(accountName)) {
            return accountName;
        }

        if (accountName.startsWith("~sina")) {
            return StringUtil.getStringRes(R.string.login_by_sina);
        } else if (accountName.startsWith("~qq")) {
            return StringUtil.getStringRes(R.string.login_by_qq);
        } else if (accountName.startsWith("~weixin")) {
            return StringUtil.getStringRes(R.string.login_by_wx);
        } else if (accountName.startsWith("~mobile")) {
            int supportPhoneCode = profileData.user.phonecode;
            String tNumStr = StringUtil.formatMobile(profileData.mobile, supportPhoneCode);

            return tNumStr;
        }

        return accountName;
    }

    private void updateView() {
        // Both the global login state and the local flag must hold; the flag guarantees that
        // profileData is non-null here.
        if (AccountConfig.isLogin() && mIsUserLogin) {
            itemProfile.getIvAvatar().setAvatar(profileData.user, imageLoader);
            itemProfile.setText(profileData.user.nickname, getDisplayAccountName(profileData));
            itemSns.setTagColor(getResources().getColor(R.color.title_blue));
            itemSns.setTag("");
        }
        updateUploadQualityItem();
        updateNetworkModeItem();
        // The switch follows the saved Wi-Fi upload preference each time the view is refreshed.
        if (AppConfig.isWifiUpload()) {
            btnWifi.switchToOn();
        } else {
            btnWifi.switchToOff();
        }
    }

    /**
     * Maps the stored quality code to the row's label: 1 is medium, 2 is high and 3 is original.
     * Any other code leaves the previous label in place.
     */
    private void updateUploadQualityItem() {
        int q = AppConfig.getUploadQ();
        switch (q) {
            case 1:
                itemUploadQuality.setTag(getResources().getString(R.string.upload_quality_medium));
                break;
            case 2:
                itemUploadQuality.setTag(getResources().getString(R.string.upload_quality_high));
                break;
            case 3:
                itemUploadQuality.setTag(getResources().getString(R.string.upload_quality_original));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the name of the active ApiConfig; the row itself is hidden at the end of initView.
     */
    private void updateNetworkModeItem() {
        itemNetworkMode.setTag(ApiConfig.getCurrentConfig().getName());
    }

    /**
     * Finds every row, gives each the shared white background with a pressed state, and sets the
     * texts. Rows tied to an account are switched to visible only when mIsUserLogin is true.
     */
    private void initView() {
        imageLoader = ImageLoader.getInstance(this);
        itemSubscribe = (CommonSettingItem) findViewById(R.id.setting_subscribe_interest);
        itemProfile = (SettingItemProfile) findViewById(R.id.item_profile);
        itemSns = (CommonSettingItem) findViewById(R.id.setting_sns);
        itemMsg = (CommonSettingItem) findViewById(R.id.setting_msg);
        itemBlackList = (CommonSettingItem) findViewById(R.id.setting_black_list);
        itemAbout = (CommonSettingItem) findViewById(R.id.setting_about);
        itemClearCache = (SettingButton) findViewById(R.id.setting_clear_cache);
        itemUploadQuality = (CommonSettingItem) findViewById(R.id.setting_upload_quality);
        itemNetworkMode = (CommonSettingItem) findViewById(R.id.setting_network_mode);

        itemClearCache.setLineVisible(true, false);
        itemClearCache.setTextColor(getResources().getColor(R.color.v416_text_blue));
        itemClearCache.setBackgourndId(R.color.white, R.drawable.item_clicked_bg);

        itemProfile.setBackgourndId(R.color.white, R.drawable.item_clicked_bg);
        itemSubscribe.setBackgourndId(R.color.white, R.drawable.item_clicked_bg);
        itemSns.setBackgourndId(R.color.white, R.drawable.item_clicked_bg);
        itemMsg.setBackgourndId(R.color.white, R.drawable.item_clicked_bg);
        itemBlackList.setBackgourndId(R.color.white, R.drawable.item_clicked_bg);
        itemAbout.setBackgourndId(R.color.white, R.drawable.item_clicked_bg);
        itemUploadQuality.setBackgourndId(R.color.white, R.drawable.item_clicked_bg);
        itemNetworkMode.setBackgourndId(R.color.white, R.drawable.item_clicked_bg);

        itemProfile.unFocusIt();
        itemSubscribe.unFocusIt();
        itemSns.unFocusIt();
        itemMsg.unFocusIt();
        itemBlackList.unFocusIt();
        itemAbout.unFocusIt();
        itemUploadQuality.unFocusIt();
        itemNetworkMode.unFocusIt();

        btnLogout = (SettingButton) findViewById(R.id.btn_logout);
        btnLogout.setBackgourndId(R.color.white, R.drawable.item_clicked_bg);
        btnLogout.unFocusIt();
        btnLogout.setText(StringUtil.getStringRes(R.string.setting_logout));
        btnLogout.setTextColor(getResources().getColor(R.color.btn_logout_red));

        btnWifi = (SwitchButton) findViewById(R.id.save_traffic_wifi);


        itemSubscribe.setText(StringUtil.getStringRes(R.string.setting_subscribe_interest));
        itemSns.setText(StringUtil.getStringRes(R.string.setting_sns));
        itemMsg.setText(StringUtil.getStringRes(R.string.setting_msg));
        itemBlackList.setText(StringUtil.getStringRes(R.string.setting_black_list));
        itemAbout.setText(StringUtil.getStringRes(R.string.setting_about));
        itemUploadQuality.setText(R.string.setting_upload_quality);
        itemNetworkMode.setText(R.string.setting_network_mode);
        itemClearCache.setText(StringUtil.getStringRes(R.string.setting_clear_cache));

        if(mIsUserLogin){
            setVisibleWhenLogin();
        }

        // Hidden regardless of login state; its listener and label are still set up, so showing it
        // again needs no other change.
        itemNetworkMode.setVisibility(View.GONE);
    }

    /**
     * Also reveals the text_profile header, which has no field of its own.
     */
    private void setVisibleWhenLogin() {
        findViewById(R.id.text_profile).setVisibility(View.VISIBLE);
        itemSubscribe.setVisibility(View.VISIBLE);
        itemProfile.setVisibility(View.VISIBLE);
        btnLogout.setVisibility(View.VISIBLE);
        itemSns.setVisibility(View.VISIBLE);
        itemMsg.setVisibility(View.VISIBLE);
        itemBlackList.setVisibility(View.VISIBLE);
    }

    /**
     * Rows that work without an account always get this listener. Account rows get it only through
     * addListenerWhenLogin, so a logged-out user's taps on them never reach onClick.
     */
    private void addListener() {
        if(mIsUserLogin) {
            addListenerWhenLogin();
        }
        itemClearCache.setOnClickListener(this);
        itemAbout.setOnClickListener(this);
        itemUploadQuality.setOnClickListener(this);
        itemNetworkMode.setOnClickListener(this);

        // The switch reports its new state straight to the presenter; nothing on screen is
        // refreshed here.
        btnWifi.setOnStateChangedListener(new SwitchButton.StateChangedListener() {

            @Override
            public void stateChangedListener(View v, boolean isOn) {
                presenter.onWifiBtnClicked(isOn);
            }
        });
    }

    private void addListenerWhenLogin() {
        itemProfile.setOnClickListener(this);
        itemSubscribe.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        itemBlackList.setOnClickListener(this);
        itemSns.setOnClickListener(this);
        itemMsg.setOnClickListener(this);
    }


	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter();
    }

    /**
     * Routes each tap to the presenter by view id; logout first asks for confirmation and does not
     * call the presenter's confirm method directly.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch(id) {
            case R.id.setting_clear_cache:
                // The bar stays visible until showClearCacheSuccess hides it.
                itemClearCache.showProgressBar(true);
                presenter.onClearCacheClicked();
                break;
            case R.id.item_profile:
                presenter.onProfileClicked();
                break;
            case R.id.setting_upload_quality:
                presenter.onUploadQualitySettingClicked();
                break;
            case R.id.setting_subscribe_interest:
                presenter.onSubscribeInterestClicked();
                break;
            case R.id.setting_sns:
                presenter.onSNSSettingClicked();
                break;
            case R.id.setting_msg:
                presenter.onNotificationSettingClicked();
                break;
            case R.id.setting_black_list:
                presenter.onBlackListSettingClicked();
                break;
            case R.id.setting_about:
                presenter.onAboutClicked();
                break;
            case R.id.setting_network_mode:
                presenter.onNetworkModelSettingClicked();
                break;
            case R.id.btn_logout:
                logout();
                break;

            default:
                break;
        }
    }

    /**
     * Asks the presenter whether unsent records exist, then shows a confirm dialog. When they
     * exist, the message warns that the pending queue will be cleared. Only the positive button
     * goes on to log out; the negative button just closes the dialog.
     */
    private void logout() {
        boolean hasUnsentRecords = presenter.onLogoutBtnClicked();
        new AlertDialog.Builder(this).setTitle("退出当前帐号")
            .setMessage(hasUnsentRecords ? "待发送队列中有未发送记录,将被清空!仍要退出?" : "确定要退出当前帐号么?")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    _logout();
                }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .create().show();
    }

    /**
     * Shows a progress dialog, then after a 200 ms delay on the main thread dismisses it and
     * finishes the logout. Result 2001 also reaches this method.
     */
    private void _logout() {
        ProgressDialog dialog = ProgressDialog.show(SettingActivity.this, "登出", "正在登出...");
        pdialog = dialog;
        pdialog.show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                pdialog.dismiss();
                clearWhenLogout();
            }
        }, 200);
    }

    private void clearWhenLogout() {
        // The presenter's logout work runs before the result is set and the screen finishes.
        presenter.onConfirmLogoutBtnClicked();
        // Reuses the launching intent, so the caller gets back the extras it sent plus
        // logout=true, together with RESULT_OK.
        Intent i = getIntent();
        i.putExtra("logout", true);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    /**
     * Replaces the default back behavior: the caller gets RESULT_CANCELED and the current trip
     * mode under "mode".
     */
    @Override
    public void onBackPressed() {
    	Intent it = new Intent();
    	it.putExtra("mode", AccountConfig.getTripMode());
    	setResult(Activity.RESULT_CANCELED, it);
    	finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are acted on, and each request code refreshes just the part of
        // the screen it affects.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1142:
                    updateView();
                    break;
                case 1143:
                    // Re-reads the profile before redrawing. mIsUserLogin is not recomputed, so
                    // updateView shows profile details only if the user was logged in when the
                    // screen opened.
                    profileData = AccountAPI.getProfileData();
                    updateView();
                    break;
                case 2000:
                    updateUploadQualityItem();
                    break;
                case 2001:
                    // network mode changed: the current session is dropped
                    updateNetworkModeItem();
                    _logout();
                    break;
                default:
                    break;
            }
        } else if (requestCode == 0) {
            switch (requestCode) {
                case 1142:
                    updateView();
                    break;
                default:
                    break;
            }
        }
    }

}
