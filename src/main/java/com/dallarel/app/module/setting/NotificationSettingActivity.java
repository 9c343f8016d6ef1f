/*
 * Edits push notification settings: sound and vibrate live in shared preferences, while the five
 * per-event switches come from AccountAPI's stored PushPreference or, when none is stored, from
 * the server through the NotificationPresenter. Each setting has a current is* field and an old*
 * copy taken when it is read. Confirming reads the switches into the is* fields and asks the
 * presenter to send them. The public methods updateLocalData, setOk, rollbackState and
 * restoreState take the outcome back into the screen. A test row sends a test push and moves to
 * the ok state when a broadcast with the pushtest action arrives while the screen is resumed.
 */
package com.dallarel.app.module.setting;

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
import com.dallarel.app.model.profile.AccountAPI;
import com.dallarel.app.module.setting.presenter.NotificationPresenter;
import com.dallarel.data.PushPreference;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.MsgToastView;
import com.dallarel.widget.SettingButtonPush;
import com.dallarel.widget.SwitchButton;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.net.NetUtil;
import com.tornerex.lib.util.text.StringUtil;

/**
 * 通知栏推送消息设定
 */
public class NotificationSettingActivity
extends TornerexMvpBaseActivity<NotificationPresenter> {
    /**
     * The is* fields hold the values being edited; the old* fields hold the values last read,
     * which rollbackState restores.
     */
    private boolean isSound;
    private boolean oldSound;
    private boolean isVibrate;
    private boolean oldVibrate;
    
    private boolean isZan;
    private boolean isFriend;
    private boolean isFans;
    private boolean isMail;
    private boolean isCmt;
    
    private boolean oldZan;
    private boolean oldFriend;
    private boolean oldFans;
    private boolean oldMail;
    private boolean oldCmt;
    
    private SwitchButton sbSound; // 铃声
    private SwitchButton sbVibrate; // 震动
    private SwitchButton sbZan; // 赞
    private SwitchButton sbCmt; // 评论
    private SwitchButton sbMail; // 私信
    private SwitchButton sbFans; // 新粉丝
    private SwitchButton sbFriend; // 朋友的新游记
    private SettingButtonPush rlTestNotification;
    private MsgToastView toastView;
    private TextView tvTest;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window is created with a translucent
        // format.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_setting);
        
        // Order matters: initData sets defaults that initSubviews copies onto the switches, and
        // readSetting then needs toastView and the switches that initSubviews looks up.
        initData();
        readPreParams();
        initSubviews();
        readSetting();
    }

    public void restoreState() {
        toastView.stopProgress();
    }
    
    public void readSetting() {
        PushPreference preference = AccountAPI.getPushPreference();
        
        // The chained assignment sets both the current and the old value, so a later rollback
        // returns to what was read here; missing keys read as false.
        oldSound = isSound = SharedPreferenceUtil.getBooleanValue(this, "nof_sound", false);
        oldVibrate = isVibrate = SharedPreferenceUtil.getBooleanValue(this, "nof_vibrate", false);
        
        if (preference != null) {
            // Server flags are ints and only exactly 1 counts as on, so 0, 2 or -1 all read as
            // off.
            oldCmt = isCmt = preference.getCmt() == 1 ? true : false;
            oldFans = isFans = preference.getFans() == 1 ? true : false;
            oldMail = isMail = preference.getMail() == 1 ? true : false;
            oldFriend = isFriend = preference.getFrdrec() == 1 ? true : false;
            oldZan = isZan = preference.getZan() == 1 ? true : false;
            updateUI();
        } else {
            // With no stored preference, the switches keep the initData defaults under a progress
            // overlay while the presenter asks the server.
            toastView.startProgress("正在获取推送设置...");
            presenter.getSettingFromServer();
        }
    }
    
    /**
     * Defaults are all five event switches on and sound and vibrate off, with each old* equal to
     * its is* field, so a rollback before any read changes nothing.
     */
    private void initData() {
        isZan = true;
        isFriend = true;
        isFans = true;
        isMail = true;
        isCmt = true;
        oldZan = true;
        oldFriend = true;
        oldFans = true;
        oldMail = true;
        oldCmt = true;
        isVibrate = false;
        isSound = false;
        oldVibrate = false;
        oldSound = false;
    }
    
    private void readPreParams() {
    
    }
    
    private void updateUI() {
        if (isCmt) {
            sbCmt.switchToOn();
        } else {
            sbCmt.switchToOff();
        }
        
        if (isMail) {
            sbMail.switchToOn();
        } else {
            sbMail.switchToOff();
        }
        
        if (isFans) {
            sbFans.switchToOn();
        } else {
            sbFans.switchToOff();
        }
        
        if (isFriend) {
            sbFriend.switchToOn();
        } else {
            sbFriend.switchToOff();
        }
        
        if (isZan) {
            sbZan.switchToOn();
        } else {
            sbZan.switchToOff();
        }
        
        if (isSound) {
            sbSound.switchToOn();
        } else {
            sbSound.switchToOff();
        }
        
        if (isVibrate) {
            sbVibrate.switchToOn();
        } else {
            sbVibrate.switchToOff();
        }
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
        tvTest = (TextView) findViewById(R.id.txt_title);
        
        toastView = (MsgToastView) findViewById(R.id.notification_setting_progress);
        
        // Shows the initData defaults before the real settings are loaded.
        if (isCmt) {
            sbCmt.switchToOn();
        } else {
            sbCmt.switchToOff();
        }
        
        if (isMail) {
            sbMail.switchToOn();
        } else {
            sbMail.switchToOff();
        }
        
        if (isFans) {
            sbFans.switchToOn();
        } else {
            sbFans.switchToOff();
        }
        
        if (isFriend) {
            sbFriend.switchToOn();
        } else {
            sbFriend.switchToOff();
        }
        
        if (isSound) {
            sbSound.switchToOn();
        } else {
            sbSound.switchToOff();
        }
        
        if (isVibrate) {
            sbVibrate.switchToOn();
        } else {
            sbVibrate.switchToOff();
        }
        
        // test states: 0 untested, 1 testing, 2 ok
        rlTestNotification.setTestState(0);
        rlTestNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationTest();
            }
        });
    }
    
    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
    
    /**
     * Reads the switches rather than the is* fields, because the user toggles the switches
     * directly. Sound and vibrate are stored locally at once, before the server request, while the
     * event flags go to the presenter with a fixed true in the fifth position.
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
        
        presenter.setPushPreference(isCmt, isMail, isFans, isFriend, true, isZan);
    }
    
    /**
     * Restores every is* value from its old* copy and repaints the switches to match.
     */
    public void rollbackState() {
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
     * Writes the current is* values to AccountAPI's local preference, which readSetting uses on
     * the next open, and to the two shared preference keys.
     */
    public void updateLocalData() {
        AccountAPI.setLocalPushPreference(isCmt, isMail, isFans, isFriend, isZan, true);
        SharedPreferenceUtil.saveKeyBooleanValue(this, "nof_sound", isSound);
        SharedPreferenceUtil.saveKeyBooleanValue(this, "nof_vibrate", isVibrate);
    }
    
    public void setOk() {
        ToastUtil.toastMsg("设置成功");
        setResult(RESULT_OK);
        finish();
    }
    
    /**
     * Either branch leaves the row in the requested state; for example, a state of 2 with the row
     * at 1 takes the first branch and sets 2.
     */
    public void setTestState(int state) {
        if (rlTestNotification.getTestState() != 2
                && state == 2) {
            rlTestNotification.setTestState(2);
        } else {
            rlTestNotification.setTestState(state);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected NotificationPresenter createPresenter() {
        return new NotificationPresenter();
    }

    /**
     * Without a connection only an error toast is shown; otherwise a test starts only from state
     * 0, so taps while testing (1) or after success (2) are ignored.
     */
    private void notificationTest() {
        boolean hasNetwork = NetUtil.isConnect(this);
        if (!hasNetwork) {
            ToastUtil.toastBarError("无可用网络连接，推送服务未启动", null);
        } else {
            if (rlTestNotification.getTestState() == 0) {
                rlTestNotification.setTestState(1);
                presenter.testPush();
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on every resume and unregistered on pause, so a test
        // broadcast arriving while the screen is paused is not seen.
        receiver = new PushReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallarel.action.pushtest");
        registerReceiver(receiver, filter);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private PushReceiver receiver;
    
    /**
     * Any broadcast with the pushtest action marks the test successful, whatever its extras.
     */
    private class PushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            rlTestNotification.setTestState(2);
            ToastUtil.toastBarOK("推送服务正常", null);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back discards the edits: the result is RESULT_CANCELED and nothing is sent or saved
        // here.
        cancel();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
        MenuItem item = menu.findItem(R.id.menu_right);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Confirming only starts the save; the screen stays open until setOk finishes it.
                done();
                return false;
            }
        });
        return true;
    }
    
}
