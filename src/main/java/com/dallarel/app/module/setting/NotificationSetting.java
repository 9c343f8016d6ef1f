/*
 * Edits push settings: five server-side switches plus sound and vibrate, which are kept in
 * SharedPreferences. onCreate sets defaults and request models, finds the views, then loads
 * values, either from the cached preference or by asking the server. Each "is" field holds the
 * value being edited and each "old" field the last confirmed one, which rollbackState restores
 * when a save fails. Saving starts from the confirm menu item, and replies come back through
 * onHandleData and onHandleErrMsg, keyed by ReqCommand service id. A push test is sent through
 * pushTestModel, and success is reported either by that reply or by a broadcast caught by
 * PushReceiver.
 */
package com.dallarel.app.module.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.PushTestModel;
import com.dallarel.app.model.me.MyUserProfileModel;
import com.dallarel.app.model.profile.AccountAPI;
import com.dallarel.data.PushPreference;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.MsgToastView;
import com.dallarel.widget.SettingButtonPush;
import com.dallarel.widget.SwitchButton;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.net.NetUtil;
import com.tornerex.lib.util.text.StringUtil;

public class NotificationSetting extends AndroidDallarelActivity {

    /**
     * One switch per setting; done reads their on states back into the matching "is" fields.
     */
    private SwitchButton sbZan, sbCmt, sbMail, sbFans, sbFriend, sbSound, sbVibrate;
    private SettingButtonPush rlTestNotification;
    private MsgToastView toastView;
    MyUserProfileModel model;
    PushTestModel pushTestModel;
    private PushReceiver receiver;

    private TextView tvTest;

    private boolean isZan;
    private boolean isCmt;
    private boolean isMail;
    private boolean isFans;
    private boolean isFriend;// 好友推荐
    private boolean isSound;
    private boolean isVibrate;

    /**
     * Values last loaded or confirmed; rollbackState copies them back when the server rejects a
     * save.
     */
    private boolean oldZan;
    private boolean oldCmt;
    private boolean oldMail;
    private boolean oldFans;
    private boolean oldFriend;
    private boolean oldSound;
    private boolean oldVibrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_setting);
        initData();
        readPreParams();
        initSubviews();
        // readSetting must run after initSubviews because getSettingFromServer uses toastView and
        // updateUI uses the switches.
        readSetting();
    }

    private void initData() {
        model = new MyUserProfileModel(reqHandler);
        pushTestModel = new PushTestModel(reqHandler);

        // Defaults, used until readSetting overwrites them: the five server switches on, sound and
        // vibrate off.
        isZan = true;
        isFriend = true;
        isFans = true;
        isMail = true;
        isCmt = true;
        oldZan = isZan;
        oldFriend = isFriend;
        oldFans = isFans;
        oldMail = isMail;
        oldCmt = isCmt;

        isVibrate = false;
        isSound = false;

        oldVibrate = isVibrate;
        oldSound = isSound;
    }

    private void readPreParams() {

    };

    /**
     * Sound and vibrate always come from local preferences. The other five come from the cached
     * server preference, where 1 means on; without a cache, the values are fetched and this method
     * runs again when the reply arrives.
     */
    private void readSetting() {
        PushPreference pp = AccountAPI.getPushPreference();
        isSound = SharedPreferenceUtil.getBooleanValue(this, "nof_sound", false);
        oldSound = isSound;
        isVibrate = SharedPreferenceUtil.getBooleanValue(this, "nof_vibrate", false);
        oldVibrate = isVibrate;
        if (pp != null) {
            isCmt = (pp.getCmt() == 1);
            oldCmt = isCmt;
            isFans = (pp.getFans() == 1);
            oldFans = isFans;
            isMail = (pp.getMail() == 1);
            oldMail = isMail;
            isFriend = (pp.getFrdrec() == 1);
            oldFriend = isFriend;
            isZan = (pp.getZan() == 1);
            oldZan = isZan;
            updateUI();
        } else {
            getSettingFromServer();
        }
    }

    private void getSettingFromServer() {
        toastView.startProgress("正在获取推送设置...");
        model.getPushPreferenceData();
    }

    /**
     * Pushes every "is" field onto its switch; called after loading and after a rollback.
     */
    private void updateUI() {
        if (isCmt)
            sbCmt.switchToOn();
        else
            sbCmt.switchToOff();
        if (isMail)
            sbMail.switchToOn();
        else
            sbMail.switchToOff();
        if (isFans)
            sbFans.switchToOn();
        else
            sbFans.switchToOff();
        if (isFriend)
            sbFriend.switchToOn();
        else
            sbFriend.switchToOff();// 好友推荐
        if (isZan)
            sbZan.switchToOn();
        else
            sbZan.switchToOff();

        if (isSound)
            sbSound.switchToOn();
        else
            sbSound.switchToOff();
        if (isVibrate)
            sbVibrate.switchToOn();
        else
            sbVibrate.switchToOff();
    }

    private void initSubviews() {

        findViewById(R.id.notification_setting_root);
        sbCmt = (SwitchButton) findViewById(R.id.notification_setting_cmt);
        sbMail = (SwitchButton) findViewById(R.id.notification_setting_mail);
        sbFans = (SwitchButton) findViewById(R.id.notification_setting_fans);
        sbFriend = (SwitchButton) findViewById(R.id.notification_setting_friend);
        sbSound = (SwitchButton) findViewById(R.id.notification_setting_sound);
        sbVibrate = (SwitchButton) findViewById(R.id.notification_setting_vibrate);
        sbZan = (SwitchButton) findViewById(R.id.notification_setting_zan);

        rlTestNotification = (SettingButtonPush) findViewById(R.id.notification_setting_lls2);

        tvTest = (TextView)findViewById(R.id.txt_title);
        toastView = (MsgToastView) findViewById(R.id.notification_setting_progress);

        if (isCmt)
            sbCmt.switchToOn();
        else
            sbCmt.switchToOff();
        if (isMail)
            sbMail.switchToOn();
        else
            sbMail.switchToOff();
        if (isFans)
            sbFans.switchToOn();
        else
            sbFans.switchToOff();
        if (isFriend)
            sbFriend.switchToOn();
        else
            sbFriend.switchToOff();

        if (isSound)
            sbSound.switchToOn();
        else
            sbSound.switchToOff();
        if (isVibrate)
            sbVibrate.switchToOn();
        else
            sbVibrate.switchToOff();

        // 测试状态: 0 未测试, 1 测试中, 2 成功
        rlTestNotification.setTestState(0);
        rlTestNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationTest();
            }
        });
    }

    private void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Reads the switches, saves sound and vibrate locally at once, then sends the five push flags
     * to the server with a constant true as the fifth argument. The screen closes only in the
     * REQ_SET_PUSH_PREFERENCE reply.
     */
    private void done() {

        isZan = sbZan.isOn();
        isCmt = sbCmt.isOn();
        isMail = sbMail.isOn();
        isFans = sbFans.isOn();
        isFriend = sbFriend.isOn();
        isSound = sbSound.isOn();
        isVibrate = sbVibrate.isOn();
        toastView.startProgress(StringUtil.getStringRes(R.string.pb_request));

        SharedPreferenceUtil.saveKeyBooleanValue(this, "nof_sound", isSound);
        SharedPreferenceUtil.saveKeyBooleanValue(this, "nof_vibrate", isVibrate);

        model.setPushPreference(isCmt, isMail, isFans, isFriend, true, isZan);
    }

    private void rollbackState() {
        isCmt = oldCmt;
        isMail = oldMail;
        isFans = oldFans;
        isFriend = oldFriend;
        isSound = oldSound;
        isVibrate = oldVibrate;
        isZan = oldZan;
        updateUI();
    }

    /**
     * Runs only after the server accepted the save; here the zan flag comes before the constant
     * true, unlike in setPushPreference.
     */
    private void updateLocalData() {
        AccountAPI.setLocalPushPreference(isCmt, isMail, isFans, isFriend, isZan, true);
        SharedPreferenceUtil.saveKeyBooleanValue(this, "nof_sound", isSound);
        SharedPreferenceUtil.saveKeyBooleanValue(this, "nof_vibrate", isVibrate);
    }

    private void ok() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearMyself();
    }

    /**
     * Drops the profile model so it no longer sends results to this closed screen.
     */
    private void clearMyself() {
        if (model != null) {
            model.destroy();
            model = null;
        }
    }

    private void notificationTest() {
        boolean hasNetwork = NetUtil.isConnect(this);
        if (!hasNetwork) {
            ToastUtil.toastBarError("无可用网络连接，推送服务未启动", null);
        } else if (rlTestNotification.getTestState() == 0) {
            rlTestNotification.setTestState(1);
            pushTestModel.testPush();
        }
    }

    @Override
    public void onHandleData(int serviceId) {
        switch (serviceId) {
            case ReqCommand.REQ_GET_PUSH_PREFERENCE:
                // Loading again after the fetch moves the server values onto the switches.
                readSetting();// 服务器返回数据后刷新界面
                toastView.stopProgress();
                break;

            case ReqCommand.REQ_SET_PUSH_PREFERENCE:
                updateLocalData();
                ok();
                ToastUtil.toastMsg("设置成功");
                toastView.stopProgress();
                break;

            case ReqCommand.REQ_PUSH_TEST:
                // The broadcast receiver may already have marked success, so the toast is shown
                // only if the state is not 2 yet.
                if (rlTestNotification.getTestState() != 2) {
                    rlTestNotification.setTestState(2);
                    ToastUtil.toastBarOK("推送服务正常", null);
                }
                break;

            default:
                ;
        }
    }

    @Override
    public void onHandleErrMsg(int serviceId, int code, String text) {
        super.onHandleErrMsg(serviceId, code, text);
        switch (serviceId) {
            case ReqCommand.REQ_GET_PUSH_PREFERENCE:
                // 初始化出错,暂不处理
                toastView.stopProgress();
                break;
            case ReqCommand.REQ_SET_PUSH_PREFERENCE:
                // A failed save puts the switches back to the last confirmed values and keeps the
                // screen open.
                rollbackState();
                toastView.stopProgress();
                break;

            case ReqCommand.REQ_PUSH_TEST:
                // Going back to 0 lets the user run the test again.
                rlTestNotification.setTestState(0);
                super.onHandleErrMsg(serviceId, code, text);
                break;
            default:
                ;
        }
    }

    @Override
    protected int getRootIdForClean() {
        return R.id.notification_setting_root;
    }

    /**
     * Marks the test as passed whenever the push-test broadcast arrives while the screen is in
     * front.
     */
    private class PushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            rlTestNotification.setTestState(2);
            ToastUtil.toastBarOK("推送服务正常", null);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on each resume and unregistered in onPause, so broadcasts
        // are only handled while the screen is visible.
        receiver = new PushReceiver();
        registerReceiver(receiver, new IntentFilter("com.dallarel.action.pushtest"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null)
            unregisterReceiver(receiver);

    }

    @Override
    public void onBackPressed() {
        // Back leaves without saving and reports RESULT_CANCELED.
        cancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
         getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
        MenuItem conf= menu.findItem(R.id.menu_right);
        conf.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                done();
                // Returning false lets the usual menu handling run after done has been called.
                return false;
            }
        });
        return true;
    }
}
