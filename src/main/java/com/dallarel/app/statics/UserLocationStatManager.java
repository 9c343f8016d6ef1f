/*
 * Submits the user's coordinates to the server through one shared instance and one
 * MyUserProfileProxy. A submission is skipped when one already succeeded and the stored time is
 * under a day old. Binding happens on the calling thread and sending on a new thread. Only an OK
 * reply sets isLocationSent and stores the current time under lastSubmitTime, which
 * isBetweenInterval reads back.
 */
package com.dallarel.app.statics;

import com.dallarel.app.DallarelApplication;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.MyUserProfileProxy;
import com.dallarel.config.AccountConfig;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.ReqReply;

public class UserLocationStatManager {
	
	/**
	 * A day in milliseconds: 1000*60*60*24 = 86,400,000, which fits within int range.
	 */
	public static final int ONE_DAY = 1000*60*60*24;//1天间隔
	
	private static UserLocationStatManager INSTANCE=new UserLocationStatManager();
	
	public static synchronized UserLocationStatManager getInstatnce(){
		return INSTANCE;
	}
	
	private MyUserProfileProxy proxy=new MyUserProfileProxy(ReqCommand.REQ_USER_LOCATION, AbstractProxy.REQUEST_METHOD.APACHE_GET, null);
	
	private boolean isLocationSent;
	
	private UserLocationStatManager(){
		
	}
	
	/**
	 * 提交用户坐标
	 */
	public synchronized void submitUserLocation(double lat, double lng, boolean isGps){
		// Sends when no success has been recorded in this process, or when the stored time is a
		// day or more old. isLocationSent is set only on the worker thread, so each call made
		// before a reply arrives starts its own request.
		if(!isLocationSent||!isBetweenInterval()){
			// uid stays 0 for users who are not logged in.
			long uid=0;
			if(AccountConfig.isLogin()){
				uid= AccountConfig.getUserIdForLong();
			}
			proxy.bindLocation(uid, lat+"", lng+"", isGps);
			new Thread(){
				@Override
				public void run() {
					ReqReply reply= proxy.syncSendData();
					if(reply.isOK()){
						isLocationSent=true;
						SharedPreferenceUtil.saveKeyLongValue(DallarelApplication.getInstance(), "lastSubmitTime", System.currentTimeMillis());
					}
				}
			}.start();
		}
	}
	
	protected boolean isBetweenInterval(){
		long now=System.currentTimeMillis();
		// If no time is stored, the default is now, so the difference is 0 and the method returns
		// true.
		long lastTime=SharedPreferenceUtil.getLongValue(DallarelApplication.getInstance(), "lastSubmitTime", now);
		return (now-lastTime)<ONE_DAY;
	}
	
}
