/*
 * Polls for account and feed updates in an IntentService and broadcasts the results to the app's
 * UI. ACTION_START fetches all updates once and schedules a feed request by alarm. Each
 * ACTION_REQUEST_FEED either fetches feed and message updates or, when not logged in, just
 * schedules the next request, so repeated alarms form a polling chain. Successful fetches send
 * ACTION_UPDATE_UI, limited to this package, carrying the model's data.
 */
package com.dallarel.app.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dallarel.app.DallarelApplication;
import com.dallarel.app.model.GetUpdateModel;
import com.dallarel.config.AccountConfig;
import com.dallarel.util.debug.Dbg;
import com.dallarel.storage.preference.SharedPreferenceUtil;

public class RequestUpdatesService extends IntentService {
	public static final String ACTION_START = "start";
	public static final String ACTION_REQUEST_FEED = "request_feed";
	public static final String ACTION_STOP = "stop";
	public static final String ACTION_UPDATE_UI = "updateUI";
	private GetUpdateModel model;
	/**
	 * Used as milliseconds: requestFeedLater waits 2 * MINUTES = 40000 ms, that is 40 seconds.
	 */
	public static final int MINUTES = 20000;
	public RequestUpdatesService() {
		super("RequestUpdatesService");
	}

	
	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		Dbg.log(Dbg.SCOPE.TEST,"action:" + action);
		if (ACTION_START.equals(action)) {
			requestAllUpdates();
			requestFeedLater(DallarelApplication.getInstance());
		} else if (ACTION_STOP.equals(action)) {
			// Only stops this IntentService; a pending feed alarm still fires, and
			// stopRequestFeedLater is what cancels it.
			stopSelf();
		} else if (ACTION_REQUEST_FEED.equals(action)) {
			if (AccountConfig.isLogin()){
				requestFeedAndMessageUpdates();
			}else{
				requestFeedLater(DallarelApplication.getInstance());
			}
			
		}

	}
	
	/**
	 * Logged-in users get feed and activity updates from the stored last ids (-1 when none is
	 * stored); others only get app events. A broadcast is sent only when the model reports
	 * success.
	 */
	private void requestAllUpdates(){
		if (model != null){
			boolean result = false;
			if (AccountConfig.isLogin()){
				 long lastFeedId = SharedPreferenceUtil.getLongValue(DallarelApplication.getInstance(), "lastFeedId", -1L);
				 long lastActivityId = SharedPreferenceUtil.getLongValue(DallarelApplication.getInstance(), "lastActivityId", -1L);
				 result = model.syncGetAllUpdates(lastFeedId, lastActivityId);
			}else{
				result = model.syncGetAppEventUpdate();
			}
			
			if (result){
				sendBroadCastIfNecessary();
			}
		}
	}
	
	private void requestFeedAndMessageUpdates() {
		// Count of successful feed fetches, persisted across runs and never reset here.
		int successfulFeedUpdates = SharedPreferenceUtil.getIntValue(DallarelApplication.getInstance(),
				"successfulFeedUpdates", 0);
		// While hasNewFeed is set no fetch is made, but polling still continues below.
		if (model != null && !SharedPreferenceUtil.getBooleanValue(this, "hasNewFeed", false)) {
			long lastFeedId = SharedPreferenceUtil.getLongValue(DallarelApplication.getInstance(),
					"lastFeedId", -1L);
			// No known feed id yet: retry later and return before the counter check, so this path
			// keeps polling regardless of the count.
			if (lastFeedId == -1L){
				requestFeedLater(DallarelApplication.getInstance());
				return;
			}
			boolean result = model.syncGetFeedAndMessageUpdates(lastFeedId);
			if (result) {
				successfulFeedUpdates++;
				SharedPreferenceUtil.saveKeyIntValue(DallarelApplication.getInstance(),"successfulFeedUpdates",successfulFeedUpdates);
				sendBroadCastIfNecessary();
			}
			
		}
		// Polling stops once the count passes 10: e.g. a success at count 10 saves 11 and
		// schedules nothing more.
		if (successfulFeedUpdates <= 10){
			requestFeedLater(DallarelApplication.getInstance());
		}
	}
	
	private void sendBroadCastIfNecessary(){
		Intent intent = new Intent();
		intent.setAction(ACTION_UPDATE_UI);
		intent.setPackage(getPackageName());
		intent.putExtra("updatesData", model.getUpdatesData());
		sendBroadcast(intent);
	}

	public static void stop(Context context) {
		Intent stopIntent = new Intent(context, RequestUpdatesService.class);
		stopIntent.setAction(RequestUpdatesService.ACTION_STOP);
		context.startService(stopIntent);
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, RequestUpdatesService.class);
		intent.setAction(RequestUpdatesService.ACTION_START);
		context.startService(intent);
	}
	
	public static void requestFeed(Context context) {
		Intent intent = new Intent(context, RequestUpdatesService.class);
		intent.setAction(RequestUpdatesService.ACTION_REQUEST_FEED);
		context.startService(intent);
	}

	public static void requestFeedLater(Context context){
		Intent i = new Intent();
        i.setClass(context, RequestUpdatesService.class);
        i.setAction(RequestUpdatesService.ACTION_REQUEST_FEED);
        // Request code 0 with the same component and action as in stopRequestFeedLater, so both
        // build an equal PendingIntent. Setting it again replaces a pending alarm, and cancel
        // there matches it.
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; the alarm is delivered once the device is next awake.
        alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis()+2*MINUTES, pi);
	}
	
	public static void stopRequestFeedLater(Context context){
		Intent i = new Intent();
		i.setClass(context, RequestUpdatesService.class);
		i.setAction(RequestUpdatesService.ACTION_REQUEST_FEED);
		PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Created per service instance, so it is rebuilt whenever the service is started anew.
		model = new GetUpdateModel(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
