/*
 * A singleton that drives the app's push agent. enableNotificationService turns the agent on and
 * names UmengPushIntentService as the class that receives incoming pushes. subscribeUserTopic and
 * unsubscribeUserTopic add or remove the current account's user id as an alias of a fixed type.
 * They do this on a background AsyncTask and only log on failure. The start and stop methods have
 * empty bodies.
 */
package com.dallarel.app.notification;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.os.AsyncTask;

import com.dallarel.app.DallarelApplication;
import com.dallarel.config.AccountConfig;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.debug.Logger;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 
 * @Desc: 消息推送管理者
 *
 */
public class NotificationManager {
	
	public static final String TAG_LOGIN = "login";
	public static final String TAG_NOT_LOGIN = "not_login";
	private final static String TAG = NotificationManager.class.getSimpleName();
	private static NotificationManager INSTANCE = new NotificationManager();
	/**
	 * 友盟移动推送的Alias Type
	 */
	private final static String ALIAS_TYPE_APP = "TornerexUser";
	/**
	 * 检查推送服务是否正在运行
	 * @param serviceClassName 服务的className
	 * @return 服务是否正在运行
	 */
	private boolean isServiceRunning(final String serviceClassName) {
	    // Compares the given class name with the class name of every running service the system
	    // reports, and returns false when none matches. Integer.MAX_VALUE asks for the whole list
	    // rather than a limited count.
	    final ActivityManager activityManager = (ActivityManager) DallarelApplication.getInstance().getSystemService(
	    		Context.ACTIVITY_SERVICE);
	    final List<RunningServiceInfo> services = 
	    	activityManager.getRunningServices(Integer.MAX_VALUE);

	    for (final RunningServiceInfo runningServiceInfo : services) {
	        if (serviceClassName.equals(runningServiceInfo.service.getClassName())) return true;
	    }
	    return false;
	}
	
	public static NotificationManager getInstance() {
		return INSTANCE;
	}
	
	private NotificationManager() {
	}
	
	public void enableNotificationService() {
		// The agent is enabled first, then told which intent service class it should hand incoming
		// messages to.
		PushAgent.getInstance(DallarelApplication.getInstance()).enable();
		PushAgent.getInstance(DallarelApplication.getInstance()).
						setPushIntentServiceClass(UmengPushIntentService.class);
	}
	
	public void subscribeUserTopic(){
		Dbg.print(Dbg.SCOPE.NOTIFICATION, "subscribeUserTopic");
      
      // The alias call runs on an AsyncTask worker, and the user id is read when the task runs,
      // not when it is queued.
      new AsyncTask<Void, Void, Void>(){
          @Override
          protected Void doInBackground(Void... arg) {
              try {
              	PushAgent.getInstance(DallarelApplication.getInstance()).
              			addAlias(AccountConfig.getUserId(), ALIAS_TYPE_APP);
              	Logger.log(Logger.SCOPE.NETWORK, "alias: " + AccountConfig.getUserId());
              } catch (Exception e) {  
              	// Any failure is only logged, and the caller gets no signal that the alias was not
              	// added.
              	Logger.log(Logger.SCOPE.EXCEPTION, TAG, "Failed in adding alias! " + e.getMessage());
              }
              return null;
          }
      }.execute();
	}
	
	public void unsubscribeUserTopic(){
      
      // Removes the same alias type that subscribeUserTopic adds, using whatever user id
      // AccountConfig returns at the moment the task runs.
      new AsyncTask<Void, Void, Void>(){
          @Override
          protected Void doInBackground(Void... arg) {
              try {
              	PushAgent.getInstance(DallarelApplication.getInstance()).
              		removeAlias(AccountConfig.getUserId(), ALIAS_TYPE_APP);
              } catch (Exception e) {  
              	Logger.log(Logger.SCOPE.EXCEPTION, TAG, "Failed in removing alias!\n" + e.getMessage());
              }
              return null;
          }
      }.execute();
	}
	
	public void startNotificationService(){
	}
	
	public void stopNotificationService(){
	}
}
