/*
 * Drives the edit-basic-profile screen: it loads the user's profile into the form, validates and
 * submits edits, and relays the screen's sub-pickers (album, avatar editor, gender, city, phone
 * binding, birthday) back into the form. Network replies arrive through onHandleData and
 * onHandleErr because the request handler is built with this presenter as its receiver. The
 * isFirst flag splits profile replies into an initial fill and a post-save confirmation. A save
 * goes from onConfirmButtonClicked to model.changeProfile, then to the command 9 reply, which
 * reloads the profile; that reload finishes the screen with RESULT_OK. Every handler works only
 * while getView() returns a live view.
 */
package com.dallarel.app.module.setting.profile.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.me.MyUserProfileModel;
import com.dallarel.app.model.profile.AccountAPI;
import com.dallarel.app.module.album.presenter.AlbumPresenter;
import com.dallarel.app.module.login.BindPhoneNumberActivityMvp;
import com.dallarel.app.module.login.CreatePhoneActivityMvp;
import com.dallarel.app.module.setting.V4SettingGenderActivity;
import com.dallarel.app.module.setting.profile.CityListActivity;
import com.dallarel.app.module.setting.profile.EditAvatarActivity;
import com.dallarel.app.module.setting.profile.ProfileChangePasswordActivity;
import com.dallarel.app.module.setting.profile.view.ProfileChangeBasicInfoActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.MyProfileData;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.api.ServerErrorConstant;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.util.date.DateUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ProfileChangeBasicInfoPresenter extends MvpBasePresenter<ProfileChangeBasicInfoActivity> implements IDataReceiver,
        ICommonConstants, ProfileChangeBasicInfoActivity.Callback {

    /**
     * Created in onViewInit, so any method that calls it assumes onViewInit has already run with a
     * view attached.
     */
    private MyUserProfileModel model;
    /**
     * Set only by the first profile reply; the email alert and the change-password handler read it
     * without a null check.
     */
    private MyProfileData profileData;

    /**
     * Becomes true only when a save is confirmed, and decides whether onBackButtonClicked returns
     * RESULT_OK or RESULT_CANCELED.
     */
    private boolean isOk = false;
    /**
     * Separates the first profile load, which fills the form, from later loads. Every later load
     * is handled as the confirmation of a save, unless this is set again to refill the form.
     */
    private boolean isFirst = true;
    /**
     * True once the loaded profile has a mobile number or a login mail. The shown code only ever
     * sets it to true, and onPhoneButtonClicked reads it to pick the bind screen or the create
     * screen.
     */
    private boolean hasRoadOnAccount = false;

    /**
     * Avatar file returned by the editor. It is kept across activity recreation under the key
     * "filepath", and when it is set it is sent with the next save.
     */
    private File mFile;

    /**
     * Starts at the current time and is moved to the loaded birthday, or to the user's choice, so
     * the date chooser opens on that date.
     */
    private Calendar calendar = Calendar.getInstance();

    private String nicknameOld = "";

    @Override
    public void onHandleData(AbstractProxyId id) {
        ProfileChangeBasicInfoActivity view = getView();
        if(view != null){
            switch (id.getCmd()) {

                // 个人资料已获取
                case ReqCommand.REQ_GET_USER_PROFILE:
                    // Any profile response after the first one takes the else branch, except
                    // the reload requested from onActivityResult, which resets isFirst first.
                    if (isFirst) {
                        isFirst = false;
                        profileData = AccountAPI.getProfileData();
                        view.showLoadingOk();
                        if (profileData != null && profileData.user != null) {

                            boolean hasMobile = false;
                            boolean hasEmai = false;

                            // A non-empty mobile or login mail counts as a way onto the account;
                            // the two per-field flags go to the view separately.
                            if (profileData.mobile != null && !profileData.mobile.equals("")) {
                                hasRoadOnAccount = true;
                                hasMobile = true;
                            }
                            if (profileData.loginmail != null && !profileData.loginmail.equals("")) {
                                hasRoadOnAccount = true;
                                hasEmai = true;
                            }
                            view.bindData(profileData, hasRoadOnAccount, hasMobile, hasEmai);
                            // The literal "0000-00-00" is treated as no birthday. If parsing
                            // fails, calendar keeps its previous time; for example "1990-05-12"
                            // moves the chooser to May 12, 1990.
                            if (profileData.birthday != null && !profileData.birthday.equals("0000-00-00")) {
                                view.setBirthday(profileData.birthday);
                                try {
                                    Date date = DateUtil.DF_SIMPLE_Y_M_D.parse(profileData.birthday);
                                    calendar.setTime(date);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A missing profile or user closes the screen; the break leaves the
                            // switch before nicknameOld would dereference the null.
                            view.showToast();
                            onBackButtonClicked();
                            break;
                        }
                        nicknameOld = profileData.user.nickname;
                    } else {
                        // Reached after a save: the reload triggered under command 9 lands here
                        // because isFirst is already false. It also flags MainActivity to refresh
                        // the profile on resume.
                        isOk = true;
                        MainActivity.shouldUpdateProfileWhenOnResume = true;
                        ToastUtil.toastMsg("修改成功");
                        onBackButtonClicked();
                    }
                    break;

                // 资料已提交，重新获取
                case 9:
                    // Closes the "submitting" dialog shown by onConfirmButtonClicked, then fetches
                    // the profile again; that reply is handled as the save confirmation.
                    view.dismissDialog();
                    model.getMyProfile();
                    break;
                // 验证邮件已发送
                case ReqCommand.REQ_VERIFY_EMAIL:
                    view.dismissDialog();
                    // Uses the username of the profile loaded on the first reply.
                    view.alertCheckEmail(profileData.user.username);
                    break;

            }

        }
    }

    @Override
    public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
        ProfileChangeBasicInfoActivity view = getView();
        if(view != null){
            view.dismissDialog();
            // A rate-limit error on email verification shows the same check-your-email alert as
            // success, and no error toast.
            if (errCode == ServerErrorConstant.ERR_VERIFYEMAIL_RATELIMIT) {
                view.alertCheckEmail(profileData.user.username);
            } else {
                switch (id.getCmd()) {

                    // Only command 7 switches the screen to its load-error state; every other
                    // command falls through to the toast alone.
                    case 7:
                        view.showLoadingError();
                        break;
                }
                ToastUtil.toastError(view, errCode, errMsg);
            }

        }
    }

    @Override
    public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
    }

    @Override
    public void onViewInit() {
        ProfileChangeBasicInfoActivity view = getView();
        if(view != null){
            // Passing this makes replies come back to onHandleData and onHandleErr.
            RequestHandler reqHandler = new RequestHandler(this);
            model = new MyUserProfileModel(reqHandler);

            // 验证邮箱倒计时
            AccountConfig.saveVerifyEmail(System.currentTimeMillis());
            model.getMyProfile();
            view.loading();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Rebuilds the avatar file that onSaveInstanceState stored, so a picked avatar is not lost
        // when the activity is recreated.
        if (savedInstanceState.containsKey("filepath")) {
            String path = savedInstanceState.getString("filepath");
            mFile = new File(path);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mFile != null) {
            String filepath = mFile.getAbsolutePath();
            outState.putString("filepath", filepath);
        }
    }

    @Override
    public void onConfirmButtonClicked(String nickname, String gs,
                                       String homecity, String email, String intro, String birthday) {
        ProfileChangeBasicInfoActivity view = getView();
        if(view != null){
            // Anything other than MSG_OK is a message to show, and nothing is submitted.
            String msg = TornerexStringUtil.checkNickname(nickname);
            if (!msg.equals(TornerexStringUtil.MSG_OK)) {
                view.showToastBar(msg);
            } else {
                // Maps the displayed gender label to a code: 男 gives M, 女 gives F, and any other
                // value, including empty, gives N.
                String ggs = "N";

                if (gs.equals("男")) {
                    ggs = "M";
                } else if (gs.equals("女")) {
                    ggs = "F";
                }

                final String gender = ggs;

                // The limit counts Java chars, so an intro of 71 characters is rejected and focus
                // returns to the form.
                if (intro.length() > 70) {
                    view.showToastBar("简介最多70个字哦，请重新输入");
                    view.requestFocus();
                } else {

                    // This exact placeholder value is sent as an empty email.
                    if (email.equals("dfdfd")) {
                        email = "";
                    }
                    view.showDialog("正在提交...");

                    // The overload with the avatar path is chosen only when the avatar editor
                    // returned a file during this screen's life.
                    if (mFile != null) {
                        String avatarFile = mFile.getAbsolutePath();
                        model.changeProfile(nickname, gender, email, homecity, intro, birthday, avatarFile);
                    } else {
                        model.changeProfile(nickname, gender, email, homecity, intro, birthday);
                    }
                }
            }
        }
    }

    @Override
    public void onBackButtonClicked() {
        ProfileChangeBasicInfoActivity view = getView();
        if(view != null){
            view.hideKeyboard();
            // The launching intent is handed back unchanged as the result data.
            Intent intent = view.getIntent();
            if (isOk) {
                view.setResult(Activity.RESULT_OK, intent);
            } else {
                view.setResult(Activity.RESULT_CANCELED, intent);
            }
            view.finish();
        }
    }

    @Override
    public void onChangePasswordButtonClicked() {
        final ProfileChangeBasicInfoActivity view = getView();
        if(view != null){
            String email = profileData.loginmail;
            String phone = profileData.mobile;
            Intent intent = new Intent(view, ProfileChangePasswordActivity.class);

            // Email is checked after phone, so when both exist the email wins; for example, a
            // phone of 123 and an email of a@b send a@b as the username.
            String username = null;
            if (phone != null && !phone.equals("")) {
                username = phone;
            }
            if (email != null && !email.equals("")) {
                username = email;
            }

            // With neither a phone nor an email, the user is told to create an account instead of
            // opening the password screen.
            if (username == null || username.equals("")) {
                view.showToastBar(StringUtil.getStringRes(R.string.create_account_toast));

            } else {
                intent.putExtra("username", username);
                view.startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ProfileChangeBasicInfoActivity view = getView();
        if(view != null){
            // Cancelled or failed sub-screens are ignored entirely, so the form keeps its current
            // values.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    // 相册选图
                    case 1153:
                        // Only the first selected image is used; it goes to the avatar editor,
                        // whose result returns under 1423.
                        ArrayList<String> filenames = data.getStringArrayListExtra("result_data_list");
                        if (filenames != null && filenames.size() > 0) {
                            String filePath = filenames.get(0);
                            Intent i = new Intent(view, EditAvatarActivity.class);
                            i.putExtra("from", "ProfileChangeBasicInfoActivity");
                            i.putExtra("filename", filePath);
                            view.startActivityForResult(i, 1423);
                        }
                        break;

                    // 手机号绑定相关，刷新资料
                    case 1214:
                    case 1425:
                    case 1426:
                    case 1427:

                        // Resetting isFirst makes the reload refill the form with the new phone or
                        // email state instead of being taken as a save confirmation.
                        isFirst = true;
                        model.getMyProfile();
                        view.loadingAgain();
                        break;

                    // 性别
                    case 1424:
                        // The gender screen returns its choice under the same extra key "g" that
                        // onGenderButtonClicked sends.
                        String msg = data.getStringExtra("g");
                        if (msg != null) {
                            view.setGender(msg);
                        }
                        break;

                    // 城市
                    case 1422:

                        String city = data.getStringExtra("city");
                        // A blank or whitespace-only city leaves the current value.
                        if (city != null && !city.trim().equals("")) {
                            view.setHomeCity(city);
                        }
                        break;
                    // 编辑头像
                    case 1423:
                        // "back" does nothing, "ok" stores and shows the edited file, "fail" shows
                        // a short toast, and other values are ignored.
                        String type = data.getStringExtra("type");
                        if (!type.equals("back")) {
                            if (type.equals("ok")) {
                                String file_path = data.getStringExtra("filename");
                                mFile = new File(file_path);
                                view.setAvatarByFilename(mFile);
                            } else if (type.equals("fail")) {
                                Toast.makeText(view, "操作失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onPhoneButtonClicked() {
        ProfileChangeBasicInfoActivity view = getView();
        if(view != null){
            // Both screens use request 1214, so returning with RESULT_OK from either reloads the
            // profile.
            if (hasRoadOnAccount) {
                Intent intent = new Intent(view, BindPhoneNumberActivityMvp.class);
                view.startActivityForResult(intent, 1214);
            } else {
                Intent intent = new Intent(view, CreatePhoneActivityMvp.class);
                view.startActivityForResult(intent, 1214);
            }
        }
    }

    @Override
    public void onPhoneButtonAlertClicked() {
        ProfileChangeBasicInfoActivity view = getView();
        if(view != null){
            view.showBindPhoneAlert();
        }
    }

    @Override
    public void onPhoneButtonAlertConfirmClicked() {
        ProfileChangeBasicInfoActivity view = getView();
        if(view != null){
            Intent intent = new Intent(view, BindPhoneNumberActivityMvp.class);
            view.startActivityForResult(intent, 1214);
        }
    }

    @Override
    public void onGenderButtonClicked(String gender) {
        ProfileChangeBasicInfoActivity view = getView();
        if(view != null){
            Intent intent = new Intent(view, V4SettingGenderActivity.class);
            intent.putExtra("g", gender);
            view.startActivityForResult(intent, 1424);
        }
    }

    @Override
    public void onAvatarButtonClicked() {
        ProfileChangeBasicInfoActivity view = getView();
        if(view != null){
            // The album result comes back under request 1153 and is forwarded to the avatar
            // editor.
            final Intent intent = AlbumPresenter.buildIntent(null, 1, 3);
            view.startActivityForResult(intent, 1153);
        }
    }

    @Override
    public void onCityButtonClicked() {
        final ProfileChangeBasicInfoActivity view = getView();
        if(view != null){
            Intent i = new Intent(view, CityListActivity.class);
            view.startActivityForResult(i, 1422);
        }
    }

    @Override
    public void onBirthdayButtonClicked() {
        ProfileChangeBasicInfoActivity view = getView();
        if(view != null){
            // Opens on the loaded birthday, on the last chosen date, or on the current date when
            // neither exists.
            view.showCalendarChooser(calendar);
        }
    }

    @Override
    public void onCalendarChoose(Calendar calendar) {
        final ProfileChangeBasicInfoActivity view = getView();
        if(view != null){
            // Keeping the chosen calendar makes the next chooser open on it. The text shown is
            // formatted as year-month-day, for example 1990-05-12.
            this.calendar = calendar;
            view.setBirthday(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
        }
    }
}
