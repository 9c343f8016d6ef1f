/*
 * Turns location broadcasts into one of the ILocationConstants codes held in status. An update
 * caches the newest fix and may re-run initGlobalLocation; a failure maps the GPS setting state to
 * a status; a setting change retries. initGlobalLocation can pass a fix to an
 * OperateRecordActivity context or show a dialog leading to the system location settings.
 */
package com.dallarel.app.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.dallarel.activity.R;
import com.dallarel.app.module.record.view.OperateRecordActivity;
import com.dallarel.framework.ICommonConstants;
import com.tornerex.androidloclib.TornerexLocationManager;
import com.tornerex.androidloclib.bean.TornerexLocation;

public class LocationReceiver extends BroadcastReceiver implements ICommonConstants,ILocationConstants{
	/**
	 * Starts as null, so getLocation has no fallback until an update broadcast stores a fix.
	 */
	private TornerexLocation latestLocation = null;
	//1:没有开启LocationService
	//2:定位中，正在获取数据
	//3:定位失败
	//4:不需要定位，界面上没有位置的显示.
	public int status  = -1;
	private Context context;
	/**
	 * isLocationExist makes initGlobalLocation report located at once without reading any fix;
	 * isAdd chooses between the full lookup and that simple located-or-failed answer.
	 */
	private boolean isLocationExist = false;
	private boolean isAdd = true;

	public LocationReceiver(Context context, boolean isAdd, boolean isLocationExist){
		this.context = context;
		this.isAdd = isAdd;
		this.isLocationExist = isLocationExist;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("com.dallarel.action.location.update")){
				latestLocation = TornerexLocationManager.INSTANCE.getCurrentLocationWithoutTimeOut();
				tryToRelocation();

		}else if(action.equals("com.dallarel.action.location.failed")){
			// When adding with a location already present, a failure broadcast leaves status
			// untouched.
			if(isAdd && isLocationExist){

			}else{
				if(TornerexLocationManager.State_None == TornerexLocationManager.INSTANCE.getStateGPSSetting()){
					status = STATUS_NO_LOCATION_SERVICE;
				}else if(TornerexLocationManager.State_Loading == TornerexLocationManager.INSTANCE.getStateGPSSetting()){
					status = STATUS_LOCATION_LOADING;
				}else{
					status = STATUS_LOCATION_FAIL;
				}
			}

		}else if(action.equals("com.dallarel.action.location.setting")){
            notifyLocationSettingChanged();
        }
	}

	private void tryToRelocation(){
		// Since status starts at -1, the first update always passes this check; after LOCATED or
		// IGNORED is set, later updates only refresh latestLocation.
		if(status!= STATUS_LOCATION_IGNORED && status!= STATUS_LOCATION_LOCATED){
			if(TornerexLocationManager.INSTANCE.getStateGPSSetting()!=   TornerexLocationManager.State_None ){
				initGlobalLocation(isAdd);
			}

		}


	}

	private void notifyLocationSettingChanged(){
		// Only reacts when settings change after a status was set: turning location off while
		// LOADING re-prompts, and turning it on after FAIL or NO_LOCATION_SERVICE retries; both
		// calls force isAdd to true.
		if(status==STATUS_LOCATION_LOADING){
			if(TornerexLocationManager.INSTANCE.getStateGPSSetting()==   TornerexLocationManager.State_None  ){
				//用户在动作没有确认的情况下改变设置,需重新提示
				initGlobalLocation(true);
			}
		}else if(status==STATUS_LOCATION_FAIL ||
				status==STATUS_NO_LOCATION_SERVICE){
			if(TornerexLocationManager.INSTANCE.getStateGPSSetting()!=  TornerexLocationManager.State_None ){
				initGlobalLocation(true);
			}
		}
	}

	/**
	 * The parameter shadows the field. With isAdd true, checks run in order: existing location,
	 * known fix, then GPS setting state; location off shows the dialog, and plain failure calls
	 * requestLocationAll. With isAdd false no lookup happens.
	 */
	private void initGlobalLocation(boolean isAdd) {
		if(isAdd){
			if(isLocationExist){
				status = STATUS_LOCATION_LOCATED;
			}else if(getLocation() != null) {
				status = STATUS_LOCATION_LOCATED;
				if (context instanceof OperateRecordActivity) {
					((OperateRecordActivity) context).onReceivedLocation(getLocation());
				}
			}else if (TornerexLocationManager.State_None == TornerexLocationManager.INSTANCE.getStateGPSSetting()){
				status = STATUS_NO_LOCATION_SERVICE;
				alertOpenGpsSetting();
			}else if (TornerexLocationManager.State_Loading == TornerexLocationManager.INSTANCE.getStateGPSSetting()){
				status = STATUS_LOCATION_LOADING;
			}else{
				status = STATUS_LOCATION_FAIL;
				TornerexLocationManager.INSTANCE.requestLocationAll();
			}
		}else{
			if(isLocationExist){
				status = STATUS_LOCATION_LOCATED;
			}else{
				status = STATUS_LOCATION_FAIL;
			}
		}

	}
	
	/**
	 * 获取定位数据
	 * @return {@link TornerexLocation}
	 */
	private TornerexLocation getLocation(){
		TornerexLocation loc = TornerexLocationManager.INSTANCE.getCurrentLocation();
		if(loc==null)
			loc = latestLocation;
		return loc;
	}

	/**
	 * 提示打开定位设置
	 */
	private void alertOpenGpsSetting() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.v510_open_gps_alert);
		builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openGpsSetting();
			}
		}).setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 打开设置
	 */
	private void openGpsSetting() {
		// The settings screen opens only from an Activity context; its result returns to that
		// activity under request code 1131.
		if (context instanceof Activity) {
			((Activity)context).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1131);
		}
	}

	/**
	 * Lets the owner set a status directly, for example STATUS_LOCATION_IGNORED so update
	 * broadcasts no longer re-run the lookup.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	

}
