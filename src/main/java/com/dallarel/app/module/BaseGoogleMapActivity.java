/*
 * Map screen base that turns network request callbacks into on-screen feedback. RequestHandler
 * errors arrive through onHandleErr and onPreHandleData and are sorted in onHandleErrMsg. Error
 * code 4 clears the account and asks for login, network errors show a fixed notice, and anything
 * else shows a red error bar. Each notice is one shared PopupWindow dropped under the title_bar
 * view, built after a 500 ms delay and optionally closed by a Timer. Tapping it hides it and may
 * open settings, based on an Integer tag. The popup and handler are created in onCreate, so the
 * notice methods expect onCreate to have run.
 */
package com.dallarel.app.module;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.dallarel.activity.R;
import com.dallarel.app.module.login.LoginMainActivityMvp;
import com.dallarel.app.module.setting.SettingActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.util.api.ClientErr;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.text.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BaseGoogleMapActivity extends MapActivity implements ICommonConstants,IDataReceiver{
    public static final int STYLE_OK = 0;
	public static final int STYLE_ERROR = 1;
	public static final int NOTIFICATION_TIME_LONG = 6000;
	public static final int NOTIFICATION_TIME_SHORT = 3000;
	protected int mTop = 0;
	protected int mLeft = 0;
	protected int mBottom =0;
	protected int mRight = 0;
	/**
	 * Read from the launching Intent's "from" extra in onCreate; null when that extra is absent.
	 */
	protected String from;
	
	protected MapController mapController;
	protected MapView mapView;
	
	/**
	 * One popup is reused by every notice; each new notice dismisses it and replaces its content
	 * view.
	 */
	protected PopupWindow notificationBar;
	protected RequestHandler reqHandler;
	/**
	 * Holds the timer of the latest auto-hiding notice; it is cancelled when a new notice is
	 * requested, so an earlier timeout cannot close the newer bar.
	 */
	protected Timer timer;
		protected View.OnClickListener notificationListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			hideNotificationBar();
			onNotificationClick(v);
		}
	};
	/**
	 * The tag is set only when a notice was shown with a type above zero; both current types open
	 * settings, while other tags and untagged bars just hide.
	 */
	protected void onNotificationClick(View v)
	{
		Object o = v.getTag();
		if(o !=null && o instanceof Integer){
			int state = (Integer)v.getTag();
			if(state == TYPE_OFFLINE_MODE){
				invokeSetting();
			}else if(state == TYPE_SAVING_MODE){
				invokeSetting();
			}
		}
	}
	public static final int TYPE_OFFLINE_MODE = 3;
	public static final int TYPE_SAVING_MODE = 4;
	protected void invokeSetting(){
		Intent intent = new Intent(this, com.dallarel.app.module.setting.SettingActivity.class);
		startActivityForResult(intent, 1205);
	}
	
	public void hideNotificationBar()
	{
		if (notificationBar != null && notificationBar.isShowing())
		{
			notificationBar.dismiss();
		}

	}
	protected boolean isRouteDisplayed(){
		return false;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		from = getIntent().getStringExtra("from");
		
		notificationBar = new PopupWindow(this);
		notificationBar.setBackgroundDrawable(new BitmapDrawable());
		reqHandler = new RequestHandler(this);
	}
	public void onHandleData(int cmd) {
		
		
	}

	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		// Code 4 is treated as an expired session; other errors take their title from
		// getErrorTitle, which is empty except for the offline-mode code, and an empty title makes
		// the message itself the title.
		if(4 == errCode){
			sessionExpireAction();
		}else if(ClientErr.ERR_NETWORK == errCode){
			showNetworkErrorToast();
		}else{
			showCustomToastBar(R.drawable.icon_camera_white_48, -1, R.drawable.bg_toast_red, -1, getErrorTitle(cmd, errCode), errMsg, STYLE_ERROR, NOTIFICATION_TIME_SHORT);
		}
	}
	public void showCustomToastBar(int iconLeft, int iconRight, int background, int rightBg, String title, String info,
			int style, int toastTime){
		// A blank title moves info into the title and passes null as info, so the bar shows one
		// larger line; e.g. title "" and info "Timeout" shows "Timeout" at size 16 with the info
		// line gone.
		if(title ==null || title.trim().length() ==0){
			showCustomToastBar(iconLeft, iconRight, background, rightBg, info, null, true, style, toastTime);
		}else{
			showCustomToastBar(iconLeft, iconRight, background, rightBg, title, info, true, style, toastTime);
		}
	}
	/**
	 * showCustomToastBar(R.drawable.icon_camera_white_48, -1,
				R.drawable.bg_toast_red, -1, "标题", "描述", true, 0, 1, 3000);
	 * @param iconLeft
	 *            左边的小图标 -1表示不显示
	 * @param iconRight
	 *            右边的小图标 -1表示不显示
	 * @param background
	 *            背景
	 * @param right_btn_bg
	 *             右侧背景  -1表示无
	 * @param title
	 *            标题
	 * @param info
	 *            信息
	 * @param isAutoHide
	 *            是否在toastTime毫秒后自动隐藏
	 * @param type
	 *            点击类型，3代表离线模式；4代表省流量
	 * @param style
	 *            0代表正常样式；1代表错误样式
	 * @param toastTime
	 *            自动隐藏的延时（毫秒）
	 */
	public void showCustomToastBar(final int iconLeft, final int iconRight,
			final int background, final int right_btn_bg, final String title,
			final String info, final boolean isAutoHide, final int type, final int style, final int toastTime)
	{
		// Nothing is shown when the activity is finishing, or when no title_bar view exists,
		// because the popup is anchored to that view.
		if (isFinishing())
		{
			return;
		}
		View view = findViewById(R.id.title_bar);
		if (view != null)
		{
			if(timer !=null){
				timer.cancel();
			}
			
			// Building is put off by 500 ms, and title_bar is looked up again inside, so the
			// anchor is the one present when the popup actually shows.
			view.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					View t = findViewById(R.id.title_bar);
					if (t != null)
					{
						if (notificationBar != null && notificationBar.isShowing())
						{
							notificationBar.dismiss();
						}
						View layout = null;
						if(style ==STYLE_ERROR){
							layout = getLayoutInflater().inflate(R.layout.toast_item_error, null);
						}else{
							layout = getLayoutInflater().inflate(R.layout.toast_item_ok, null);
						}
						// Only positive types are stored as the click tag that onNotificationClick
						// reads; the overload without a type passes 0, so such bars only hide on
						// tap.
						if(type >0){
							layout.setTag(type);
						}
						layout.setBackgroundResource(background);
						notificationBar.setWidth(DeviceConfig.getScreenWidth());
						notificationBar.setHeight((int) getResources().getDimension(R.dimen.toast_bar_height));
						
						
						TextView textTitle = (TextView) layout.findViewById(R.id.text_title);
						TextView textInfo = (TextView) layout.findViewById(R.id.text_info);
						ImageView iconL = (ImageView) layout.findViewById(R.id.icon_left);
						ImageView iconR = (ImageView) layout.findViewById(R.id.icon_right);
						RelativeLayout rightBtn = (RelativeLayout)layout.findViewById(R.id.right_btn);
						textTitle.setText(title);
						textInfo.setText(info);
						// With no info, the info line collapses and the title grows to size 16 so
						// one line fills the bar.
						if(info ==null || info.trim().length() ==0){
							textInfo.setVisibility(View.GONE);
							textTitle.setTextSize(16);
						}
						if (iconLeft == -1)
						{
							iconL.setVisibility(View.GONE);
						}
						else
						{
							iconL.setImageResource(iconLeft);
						}
						// INVISIBLE rather than GONE keeps the space of the right-hand slot in the
						// layout.
						if (iconRight == -1)
						{
							iconR.setVisibility(View.INVISIBLE);
							rightBtn.setVisibility(View.INVISIBLE);
						}
						else
						{
							iconR.setImageResource(iconRight);
							// A value of -1 clears the button background and a positive id sets
							// it; 0 or other negatives keep the layout's own background.
							if(right_btn_bg ==-1){
								rightBtn.setBackgroundDrawable(null);
							}else if(right_btn_bg >0){
								rightBtn.setBackgroundResource(right_btn_bg);
							}
						}
						layout.setOnClickListener(notificationListener);
						notificationBar.setContentView(layout);
						// After showing, update applies the screen width and the toast_bar_height
						// dimension again, matching the size set above.
						notificationBar.showAsDropDown(t, 0, 0);
						notificationBar.update(t, 0, 0, DeviceConfig.getScreenWidth(),
								(int) getResources().getDimension(R.dimen.toast_bar_height));
						if (isAutoHide)
						{
							
							// The timer fires on its own thread, so dismissal is posted to the UI
							// thread and first rechecks that the activity is alive and the popup
							// still showing.
							timer = new Timer();
							timer.schedule(new TimerTask()
							{

								@Override
								public void run()
								{
									runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											if (!isFinishing() && notificationBar != null && notificationBar.isShowing())
											{
												notificationBar.dismiss();
											}
										}
									});
								}
							}, toastTime);
						}
					}
				}
			}, 500);
		}
	}
	public void showCustomToastBar(int iconLeft, int iconRight, int background, int turn_home_right, String msg, String info,
			boolean isAutoHide, int style, int toastTime){
		showCustomToastBar(iconLeft, iconRight, background, turn_home_right, msg, info, isAutoHide, 0, style, toastTime);
	}
	protected String getErrorTitle(int cmd, int retCode){
		return (retCode == ClientErr.ERROR_CAUSE_OF_OFFLINE_MODE)?StringUtil.getStringRes(R.string.title_offline_mode):"";
	}
	public void showNetworkErrorToast(){
		// Network errors use TYPE_OFFLINE_MODE as the type, so tapping this notice opens settings.
		showCustomToastBar(R.drawable.icon_cancel_blue_48, -1, R.drawable.bg_toast_white, -1, StringUtil.getStringRes(R.string.title_network_error), StringUtil.getStringRes(R.string.info_network_error), true, TYPE_OFFLINE_MODE, STYLE_OK, NOTIFICATION_TIME_SHORT);
	}


	protected void sessionExpireAction(){
		// Account data is cleared before the dialog appears; confirming and cancelling both start
		// the login screen with request code 1204.
		AccountConfig.clearWhenLogoutOrTokenInvalid();
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				invokeLoginWhenTokenInvalid();
			}
		});
		alert.setTitle("登录已经过期，请登录后重试");
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				invokeLoginWhenTokenInvalid();
			}
		});
		alert.create().show();
	}
	public void invokeLoginWhenTokenInvalid(){
		Intent intent = new Intent(this, LoginMainActivityMvp.class);
	    startActivityForResult(intent, 1204);
	}
	protected void moveTo(double lat, double lng) {
		if(mapController !=null){
			// GeoPoint takes integer microdegrees: lat 31.2304 becomes 31230400, and the cast
			// truncates toward zero.
			GeoPoint geoPooint = new GeoPoint((int) (lat * 1E6),
					(int) (lng * 1E6));
			mapController.animateTo(geoPooint);
		}
	}
	@Override
	public void onHandleData(AbstractProxyId proxyId){
		onHandleData(proxyId.getCmd());
	}
	@Override
	public void onHandleErr(AbstractProxyId proxyId,int retCode, String msg){
		onHandleErrMsg(proxyId.getCmd(), retCode, msg);
	}
	@Override
	public void onPreHandleData(AbstractProxyId proxyId,int retCode, String msg){
		onHandleErrMsg(proxyId.getCmd(), retCode, msg);
	}

}
