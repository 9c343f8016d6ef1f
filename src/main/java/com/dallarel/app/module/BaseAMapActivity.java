/*
 * Base activity for map screens that reacts to notification-bar taps, request errors and session
 * expiry, and recenters an AMap camera. onCreate reads the "from" extra, builds the notification
 * popup and creates a ReqHandler bound to this activity. onHandleErrMsg then routes each failure
 * to a session-expiry dialog, a network-error toast or a generic red toast titled by
 * getErrorTitle. Taps on the notification bar go through notificationListener, which dismisses the
 * popup before onNotificationClick reads the view's tag. The settings screen is started for a
 * result under request code 1205, and the login screen under 1204.
 */
package com.dallarel.app.module;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.R;
import com.dallarel.app.module.login.LoginMainActivity;
import com.dallarel.app.module.setting.SettingActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.framework.comm.ReqHandler;
import com.dallarel.util.ErrorCodeUtil;
import com.dallarel.util.StringUtil;

import java.util.Timer;

public class BaseAMapActivity extends AndroidDallarelActivity {
    public static final int TYPE_OFFLINE_MODE = 3;
    public static final int TYPE_SAVING_MODE = 4;
    public static final int NOTIFICATION_TIME_SHORT = 3*1000;
    public static final int NOTIFICATION_TIME_LONG = 3*1000*2;

    public static final int STYLE_OK=0;
    public static final int STYLE_ERROR=1;

    protected PopupWindow notificationBar;        // notification bar popup
    protected ReqHandler reqHandler;

    protected Timer timer;

    protected int mTop, mBottom, mLeft, mRight;
    protected String from;
    protected AMap mapView;

    /**
     * Shared click handler for views in the notification bar; it dismisses the popup before
     * dispatching, so the bar closes whatever the tag turns out to be.
     */
    protected View.OnClickListener notificationListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hideNotificationBar();
            onNotificationClick(v);
        }
    };

    /** 点击通知栏上事件处理 */
    @Override
    protected void onNotificationClick(View v) {

        // Only an Integer tag equal to TYPE_OFFLINE_MODE (3) or TYPE_SAVING_MODE (4) acts, and
        // both open settings; a null tag, a tag of another type or any other number is ignored.
        Object tag = v.getTag();

        if (tag == null) return;

        if (tag instanceof Integer) {

            int type = (Integer) v.getTag();

            if (type == TYPE_OFFLINE_MODE) {
                invokeSetting();
            } else if (type == TYPE_SAVING_MODE) {
                invokeSetting();
            }
        }
    }

    /** 显示设置界面 */
    @Override
    protected void invokeSetting() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivityForResult(intent, 1205);
    }

    /** 隐藏通知栏 */
    @Override
    public void hideNotificationBar() {
        // The guard makes this a no-op when the popup was never shown or is already closed.
        if (notificationBar!=null && notificationBar.isShowing()) {
            notificationBar.dismiss();
        }
    }

    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null when the starting intent carries no "from" extra.
        from = getIntent().getStringExtra("from");
        notificationBar = new PopupWindow(this);
        // Gives the popup a non-null background; on older Android versions PopupWindow only
        // dismisses on an outside touch or on Back when it has one.
        notificationBar.setBackgroundDrawable(new BitmapDrawable());
        reqHandler = new ReqHandler(this);
    }

    @Override
    public void onHandleData(int cmd) {

    }

    @Override
    public void onHandleErrMsg(int cmd, int errCode, String errMsg) {

        // Codes are checked in order: 4 shows the session-expiry dialog, 2002 shows the
        // network-error toast, and every other code shows a red toast that takes its text from
        // ErrorCodeUtil and its title from getErrorTitle.
        if (errCode == 4) {
            sessionExpireAction();
        } else if (errCode == 2002) {
            showNetworkErrorToast();
        } else {
            showCustomToastBar(R.drawable.icon_camera_white_48, -1, R.drawable.bg_toast_red,
                    -1, getErrorTitle(cmd, errCode),
                    ErrorCodeUtil.getMsgFromErrorCode(errCode, ""),
                    1, 3000);
        }

    }

    @Override
    protected String getErrorTitle(int cmd, int errCode) {

        // Only code 2007 gets a title, the offline-mode string; every other code yields an empty
        // title.
        if (errCode == 2007) {
            return StringUtil.getStringRes(R.string.title_offline_mode);
        }

        return "";
    }

    @Override
    public void showNetworkErrorToast() {
        showCustomToastBar(R.drawable.icon_cancel_blue_48, -1, R.drawable.bg_toast_white,
                -1, StringUtil.getStringRes(R.string.title_network_error),
                StringUtil.getStringRes(R.string.info_network_error), true,
                3, 0,3000);
    }

    @Override
    protected void sessionExpireAction() {
        // Account data is cleared before the dialog appears, so the session is already gone even
        // if the dialog is never answered.
        AccountConfig.clearWhenLogoutOrTokenInvalid();
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                invokeLoginWhenTokenInvalid();
            }
        });
        builder.setMessage("登录已经过期，请登录后重试");
        // Cancelling the dialog leads to the same login screen as the OK button, so both ways out
        // of the dialog end at login.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                invokeLoginWhenTokenInvalid();
            }
        }) ;
        EasyDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void invokeLoginWhenTokenInvalid() {
        Intent i = new Intent(this, LoginMainActivity.class);
        startActivityForResult(i, 1204);
    }

    @Override
    protected int getRootIdForClean() {
        return 0;
    }

    /**
     * Defaults to zoom level 18.
     */
    protected void moveMapTo(double lat, double lng) {
        moveMapTo(lat, lng, 18);
    }

    protected void moveMapTo(double lat, double lng, int zoom) {

        // mapView stays null until something assigns it, and while it is null the call does
        // nothing.
        if (mapView != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder().target(
                    new LatLng(lat, lng)).zoom(zoom).build();
            // Animates over 1000 ms; the callback is empty, so neither completion nor cancellation
            // triggers anything.
            mapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000,
                    new AMap.CancelableCallback() {

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }
}
