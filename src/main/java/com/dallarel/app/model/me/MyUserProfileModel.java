/*
 * Sends account-profile requests and keeps their results. Each public method builds a proxy tagged
 * with a ReqCommand, fills in its parameters and passes it to sendProxy. Replies come back through
 * handleData or handleDataOnErr, which switch on that command and write into static fields on
 * AccountAPI (profileData, pushPreference) that any other reader of AccountAPI shares. The profile
 * JSON is cached offline under the key "MyProfile": the constructor loads it, a successful profile
 * fetch overwrites it, and some failed fetches fall back to it.
 */
package com.dallarel.app.model.me;

import com.dallarel.app.ApplicationContext;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractReqModel;
import com.dallarel.app.model.OfflineOperator;
import com.dallarel.app.model.profile.AccountAPI;
import com.dallarel.app.proxy.LoginProxy;
import com.dallarel.app.proxy.MyUserProfileProxy;
import com.dallarel.app.proxy.UserProfileProxy;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.app.service.SvnApi;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.MyProfileData;
import com.dallarel.data.ProfileData;
import com.dallarel.data.PushPreference;
import com.google.gson.JsonSyntaxException;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.util.api.ClientErr;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;
import com.tornerex.lib.util.encrypt.SHA1;

import java.util.Arrays;
import java.util.Date;

public class MyUserProfileModel extends AbstractReqModel {

    /**
     * Runs before any request, so AccountAPI.profileData can be filled from the cache while
     * offline.
     */
    public MyUserProfileModel(RequestHandler toUIHandler) {
        super(toUIHandler);
        // 读取本地缓存的个人资料
        String dataStr = OfflineOperator.read("MyProfile");
        // A null, empty or whitespace-only cache entry is skipped, which leaves profileData as it
        // was.
        if(dataStr != null && dataStr.trim().length() > 0){
            Class<Date> c = Date.class;
            DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
            // The adapter is registered before parsing so that Date fields in MyProfileData are
            // read through it; handleData repeats the same registration before parsing a fresh
            // profile.
            GsonUtil.registerTypeAdapter(c, dateGsonAdaper);
                try {
                    AccountAPI.profileData = GsonUtil.fromGson(dataStr, MyProfileData.class) ;
                } catch (JsonSyntaxException e) {
                    // On malformed JSON the cached entry is overwritten with an empty string, so
                    // later reads treat it as blank instead of failing again.
                    AccountAPI.profileData = null;
                    OfflineOperator.write("MyProfile", "");
                }
        }
    }

    // 获取个人信息
    public void getMyProfile(){
        UserProfileProxy p = new UserProfileProxy (ReqCommand.REQ_GET_USER_PROFILE, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.getMyProfile();
        // This is the only request here that passes false as a second argument to sendProxy; the
        // others use the one-argument form.
        sendProxy(p, false);
    }

    // 获取地图信息
    public void getUserMap(long userId){
        UserProfileProxy p = new UserProfileProxy(ReqCommand.REQ_GET_USERMAP, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.getUserMap(userId);
        sendProxy(p);
    }

    // 验证邮箱
    public void verifyEmail(){
        LoginProxy p = new LoginProxy(ReqCommand.REQ_VERIFY_EMAIL, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
        p.verifyEmail();
        sendProxy(p);
    }

    // 修改密码
    public void changePassword(String oldPass, String newPass){
        MyUserProfileProxy p = new MyUserProfileProxy(ReqCommand.REQ_CHANGE_PASSWORD, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
        // Both passwords are hashed with SHA1.getStrSHA1 before they reach the proxy, so the plain
        // strings are never handed to it.
        String oldPassword = SHA1.getStrSHA1(oldPass);
        String newPassword = SHA1.getStrSHA1(newPass);
        p.changePassword(oldPassword, newPassword);
        sendProxy(p);
    }

    // 更新用户信息
    public void changeProfile(String nickname, String gender, String email,
            String homecity, String intro, String birthday){
        MyUserProfileProxy p = new MyUserProfileProxy(ReqCommand.REQ_CHANGE_PROFILE, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.changeProfile(nickname, gender, email, homecity, intro, birthday);
        sendProxy(p);
    }

    // 更新用户头像信息
    public void changeProfile(String nickname, String gender, String email,
            String homecity, String intro, String birthday, String avatarFile){
        // An avatar path that is null, empty or only spaces falls back to the six-argument GET
        // variant; otherwise the request goes out as an upload that carries the file.
        if(avatarFile != null && !avatarFile.trim().equals("")){
            MyUserProfileProxy p = new MyUserProfileProxy(ReqCommand.REQ_CHANGE_PROFILE, AbstractProxy.REQUEST_METHOD.APACHE_UPLOAD, this);
            p.changeProfile(nickname, gender, email, homecity, intro, birthday, avatarFile);
            sendProxy(p);
        } else {
            changeProfile( nickname,  gender,  email,
                     homecity,  intro,  birthday);
        }
    }

    // 获取设置
    public void getPushPreferenceData(){
        MyUserProfileProxy p = new MyUserProfileProxy(ReqCommand.REQ_GET_PUSH_PREFERENCE, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.getPushPreferenceData();
        sendProxy(p);
    }

    // 保存设置
    public void setPushPreference(boolean comment, boolean mail, boolean fans,
            boolean friend, boolean system, boolean zan){
        MyUserProfileProxy p = new MyUserProfileProxy(ReqCommand.REQ_SET_PUSH_PREFERENCE, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        // Each flag becomes "on" when true and an empty string when false, so comment=true,
        // mail=false sends "on" and "". The device id from ApplicationContext is sent with them.
        p.setPushPreference(comment ? "on" : "", mail ? "on" : "", fans ? "on" : "",
                friend ? "on" : "", system ? "on" : "", zan ? "on" : "", ApplicationContext.getInstance().getDeviceId());
        sendProxy(p);
    }

    // 设置背景
    public void setCoverPicture(String pic){
        MyUserProfileProxy p = new MyUserProfileProxy(ReqCommand.REQ_SET_COVER_PIC, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.setCoverPicture(pic);
        sendProxy(p);
    }

    /**
     * 解除绑定sns平台
     * @param type
     */
    public void unbindSnsPlatform(int type) {
        MyUserProfileProxy p = new MyUserProfileProxy(ReqCommand.REQ_UNBIND_PLATFORM, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.unbindSnsPlatform(type);
        // The type is stored in the callback data so that updateSnsStatus can read it back when
        // the reply is handled.
        p.setCallbackData(new String[] { "type" }, new Object[] { type });
        sendProxy(p);
    }

    @Override
    protected void handleData(int cmd, String dataStr,
            CallbackData callbackData, AbstractProxyId proxyId) {
        switch (cmd) {
            case ReqCommand.REQ_GET_PUSH_PREFERENCE:
                AccountAPI.pushPreference = GsonUtil.fromGson(dataStr, PushPreference.class) ;
                break;
            case ReqCommand.REQ_GET_USERMAP:
                ProfileData.UserMap userMapData = SvnApi.fromGson(dataStr, ProfileData.UserMap.class);
                // The map is attached only when a profile is already loaded; otherwise the parsed
                // value is discarded.
                if (AccountAPI.profileData != null){
                    AccountAPI.profileData.userMap = userMapData;
                }
                break;
            // Both unbind commands share the same handling, although this class only sends
            // REQ_UNBIND_PLATFORM.
            case ReqCommand.REQ_UNBIND_SNS:
                updateSnsStatus(callbackData);
                break;
            case ReqCommand.REQ_UNBIND_PLATFORM:
                updateSnsStatus(callbackData);
                break;
            case ReqCommand.REQ_GET_USER_PROFILE:
                Class<Date> c = Date.class;
                DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
                GsonUtil.registerTypeAdapter(c, dateGsonAdaper);
                AccountAPI.profileData = GsonUtil.fromGson(dataStr, MyProfileData.class) ;
                // Tour heads are synced only for a parsed profile whose tourHead array is
                // non-empty.
                if (AccountAPI.profileData != null && AccountAPI.profileData.tourHead != null
                        && AccountAPI.profileData.tourHead.length > 0) {
                    TourSyncController.INSTANCE.syncTourHeads(Arrays.asList(AccountAPI.profileData.tourHead));
                }
                if (AccountAPI.profileData != null && AccountAPI.profileData.user != null) {
                    AccountConfig.saveCurrentOwner(AccountAPI.profileData.user);
                }
                // The raw response string is cached even if parsing gave null, so the next
                // constructor parses exactly this JSON.
                OfflineOperator.write("MyProfile", dataStr);
                break;
            default:
                break;
        }
    }

    @Override
    protected int handleDataOnErr(int cmd, int errCode, String errMsg,
            CallbackData callbackData, AbstractProxyId proxyId) {
        switch (cmd) {
            case ReqCommand.REQ_GET_USER_PROFILE:
                // The cache fallback applies only when ClientErr.isClientError accepts the code
                // and a non-blank cache exists. Then the cached profile replaces profileData with
                // myUpdates cleared, and 0 is returned. In every other case control falls through
                // into default and the base class handles the error.
                if(ClientErr.isClientError(errCode)){
                    String dataStr = OfflineOperator.read("MyProfile");
                    if(dataStr != null && dataStr.trim().length() > 0){
                        AccountAPI.profileData = GsonUtil.fromGson(dataStr, MyProfileData.class) ;
                        AccountAPI.profileData.myUpdates = null;
                        return 0;
                    }
                }
            default:
                return super.handleDataOnErr(cmd, errCode, errMsg,
                        callbackData, proxyId);
        }
    }

    /**
     * Reads back the type saved by unbindSnsPlatform, parses it as an integer and marks that
     * binding as unbound in AccountConfig. Any failure, such as a missing or non-numeric value, is
     * printed and ignored, leaving the binding unchanged.
     */
    private void updateSnsStatus(CallbackData callbackData) {
        try {
            int type = Integer.parseInt(callbackData.get("type"));
            AccountConfig.setBinding(type, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
