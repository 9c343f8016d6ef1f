/*
 * Hosts the screen where a logged-in user links Sina Weibo, QQ, WeChat and a phone number to the
 * account. The activity owns the widgets and forwards each lifecycle step, button click, activity
 * result and menu event to its presenter through UICallback, always after validate() confirms the
 * presenter's type. The presenter in turn drives the screen through the public setters here:
 * avatar tag and image, hint text, per-account check icons and clickability, and the menu title.
 */
package com.dallarel.app.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.PlatformActivityMvp;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.image.ImageTag;
import com.dallarel.util.platform.ExternalAccountUserInfo;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

public class BindPlatformActivityMvp extends PlatformActivityMvp implements View.OnClickListener {

    private ImageView avatarImage;
    private TextView hint;
    private ImageTag imageTag;
    private TornerexAppBar appbar_normal;
    protected ImageLoader imgLoader;

    /**
     * Calls the activity makes into its presenter; BindPlatformPresenter implements every one of
     * them.
     */
    interface UICallback{
        void setImageWidth(int width);

        void setImageHeight(int height);

        void onCreate();

        void onDestory();

        void onButtonPhoneClick();

        void onButtonSinaWeiboClick();

        void onButtonQQClick();

        void onButtonWeChatClick();

        void setExternalAccount(ExternalAccountUserInfo info);

        void onResult(int requestCode, int resultCode, Intent data);

        void onMenuItemClickListener();

        void onPrepareOptionsMenu(Menu menu);

        void onResume();
    }

    /**
     * Guards every cast to UICallback below. A null presenter, or one of another type, turns the
     * forwarded call into a no-op instead of a ClassCastException.
     */
    private boolean validate(){
        return (presenter != null && presenter instanceof BindPlatformPresenter);
    }

    @Override
    public void onNavUp() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_platform);
        findViewById(R.id.button_weChat).setOnClickListener(this);
        findViewById(R.id.button_sina_weibo).setOnClickListener(this);
        findViewById(R.id.button_qq).setOnClickListener(this);
        findViewById(R.id.button_phone).setOnClickListener(this);

        hint = (TextView) findViewById(R.id.hint);
        AvatarView avatarView = (AvatarView) findViewById(R.id.avatar);
        avatarImage = avatarView.getImgView();
        imageTag = new ImageTag();
        imgLoader = ImageLoader.getInstance(this);
        appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
        appbar_normal.setTitleBackground(getResources().getColor(R.color.transparent));
        appbar_normal.setTitleNavigationIcon(null);
        if(validate()){
            ((UICallback)presenter).onCreate();
            ((UICallback)presenter).setImageWidth(avatarImage.getLayoutParams().width);
            ((UICallback)presenter).setImageHeight(avatarImage.getLayoutParams().height);
        }
    }

    public void setHintTextView(String nickName){
        hint.setText(nickName);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imgLoader != null) {
            imgLoader.clearMyself();
            imgLoader = null;
        }
        if(validate()){
            ((UICallback)presenter).onDestory();
        }
    }

    @Override
    protected MvpPresenter createPresenter() {
        return new BindPlatformPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(validate()){
            ((UICallback)presenter).onResume();
        }
    }

    @Override
    public void setExternalAccountUserInfo(ExternalAccountUserInfo info) {
        if(validate()){
            ((UICallback)presenter).setExternalAccount(info);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_phone:
                if(validate()){
                    ((UICallback)presenter).onButtonPhoneClick();
                }
                break;
            case R.id.button_sina_weibo:
                if(validate()){
                    ((UICallback)presenter).onButtonSinaWeiboClick();
                }
                break;
            case R.id.button_qq:
                if(validate()){
                    ((UICallback)presenter).onButtonQQClick();
                }
                break;
            case R.id.button_weChat:
                if(validate()){
                    ((UICallback)presenter).onButtonWeChatClick();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(validate()){
            ((UICallback)presenter).onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_skip_text, menu);
        MenuItem item = menu.findItem(R.id.menu_right);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if(validate()){
                    ((UICallback)presenter).onMenuItemClickListener();
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(validate()){
            ((UICallback)presenter).onPrepareOptionsMenu(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public void setMenuItemTitle(Menu menu, int menuId, String title){
        MenuItem item = menu.findItem(menuId);
        item.setTitle(title);
    }

    public void setImageWidth(int width) {
        imageTag.setImageWidth(width);
    }

    public void setImageHeight(int height) {
        imageTag.setImageHeight(height);
    }

    /**
     * Attaches the shared ImageTag to the avatar view; later calls to setTagUrl, setTagLocal and
     * the size setters change this same object.
     */
    public void setTag() {
        avatarImage.setTag(imageTag);
    }

    public void setTagUrl(String url) {
        imageTag.setUrl(url);
    }

    public void setTagLocal(boolean isLocal) {
        imageTag.setLocal(isLocal);
    }

    public void displayImageBySetPlaceholder(String url, int placeHolderId) {
        imgLoader.displayImageBySetPlaceholder(url, avatarImage, placeHolderId);
    }

    /**
     * Each set...VisibleAndUnclickable / set...GoneAndClickable pair marks one account as bound
     * (check icon shown, button disabled) or unbound (icon hidden, button enabled).
     */
    public void setSinaVisibleAndUnclickable() {
        findViewById(R.id.icon_sina_check).setVisibility(View.VISIBLE);
        findViewById(R.id.button_sina_weibo).setClickable(false);
    }

    public void setSinaGoneAndClickable() {
        findViewById(R.id.icon_sina_check).setVisibility(View.GONE);
        findViewById(R.id.button_sina_weibo).setClickable(true);
    }

    public void setQQVisibleAndUnclickable() {
        findViewById(R.id.icon_qq_check).setVisibility(View.VISIBLE);
        findViewById(R.id.button_qq).setClickable(false);
    }

    public void setQQGoneAndClickable() {
        findViewById(R.id.icon_qq_check).setVisibility(View.GONE);
        findViewById(R.id.button_qq).setClickable(true);
    }

    public void setWechatVisibleAndUnclickable() {
        findViewById(R.id.icon_weChat_check).setVisibility(View.VISIBLE);
        findViewById(R.id.button_weChat).setClickable(false);
    }

    public void setWechatGoneAndClickable() {
        findViewById(R.id.icon_weChat_check).setVisibility(View.GONE);
        findViewById(R.id.button_weChat).setClickable(true);
    }

    public void setPhoneVisibleAndUnclickable() {
        findViewById(R.id.icon_phone_check).setVisibility(View.VISIBLE);
        findViewById(R.id.button_phone).setClickable(false);
    }

    public void setPhoneGoneAndClickable() {
        findViewById(R.id.icon_phone_check).setVisibility(View.GONE);
        findViewById(R.id.button_phone).setClickable(true);
    }

    /**
     * Hides the phone button entirely; the presenter does this when the user arrived from phone
     * registration.
     */
    public void setPhoneButtonGone() {
        findViewById(R.id.button_phone).setVisibility(View.GONE);
    }

    /**
     * The field from is inherited. Comparing from the literal side gives false, not an exception,
     * when it is null.
     */
    public boolean isFromPageRegisterByPhone(){
        return "phone_register".equals(from);
    }
}
