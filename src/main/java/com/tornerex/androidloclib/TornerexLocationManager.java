/*
 * Single enum instance that coordinates location requests and holds their results. The request
 * methods refill the list of location clients and then start LocationService, unless that service
 * is already running. The client list is exposed through getMapClientList. Current and last-known
 * locations are read and written under a shared lock. locatedStatus tracks the loading and failed
 * states. getStateGPSSetting combines connectivity, GPS setting, location freshness and that
 * status into one state code.
 */
package com.tornerex.androidloclib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tornerex.androidloclib.bean.TornerexLocation;
import com.tornerex.androidloclib.clients.AbstractTornerexLocationClient;
import com.tornerex.androidloclib.clients.BDLocationClient;
import com.tornerex.androidloclib.clients.GoogleLocationClient;
import com.tornerex.androidloclib.clients.TencentLocationClient;
import com.tornerex.androidloclib.service.LocationService;
import com.tornerex.androidloclib.utils.GeoTask;
import com.tornerex.lib.util.ApplicationUtil;
import com.tornerex.lib.util.debug.Logger;

import java.util.ArrayList;
import java.util.List;

public enum TornerexLocationManager {
	INSTANCE;

	/**
	 * The synchronized getters and setCurrentLocation guard these two fields with lock.
	 */
	private TornerexLocation currentLocation;
	private TornerexLocation lastKnownLocation;
	private static int stateGPSSetting;

	private RequestLocationListener requestListener;
	private List<AbstractTornerexLocationClient> mapClientList = new ArrayList<AbstractTornerexLocationClient>();

	private Object lock = new Object();

	/**
	 * Thirty seconds by default, changeable through setDelaytime. The freshness check in
	 * getCurrentLocation uses its own fixed 30000 ms instead.
	 */
	private int DELAY_TIME = 1000 * 30;

	private String logStoredPath = "";
	
	public final static int LOCATION_TYPE_NONE = 0;
	public final static int LOCATION_TYPE_NETWORK = 1;
	public final static int LOCATION_TYPE_GPS = 2;
	public final static int LOCATION_TYPE_MANUAL = 3;
	public final static int LOCATION_TYPE_PHOTO = 4;

	/* 定位状态码定义 */
	public static final int LOCATED_NONE = 0;
	public static final int LOCATED_LOADING = 1;
	public static final int LOCATED_FAILED = 2;
	/**
	 * Set to LOADING when a request starts, NONE on stop or reset, and FAILED through
	 * updateLocatedStatusFailed.
	 */
	private int locatedStatus = LOCATED_NONE;

	/**
	 * 定位状态查询，0：无网络和GPS 1：正在定位 2：定位失败 4：定位成功
	 */
	public static int State_None = 0;
	public static int State_Loading = 1;
	public static int State_Failed = 2;
	public static int State_OK = 4;

	/**
	 * code 0: 无定位功能 1: 只有gps定位 2: 只有网络定位，包括:电信网络，wifi 3: 两个都有
	 */
	public final static int Provider_None = 0;
	public final static int Provider_GPS = 1;
	public final static int Provider_Network = 2;
	public final static int Provider_All = 3;

	// 位置改变后，广播出去的action
	public final static String LOCATED_ACTION = "com.dallarel.action.location.update";
	public final static String LOCATED_ACTION_FAILED = "com.dallarel.action.location.failed";

	/**
	 * If the service is already running, returns at once and leaves the client list and status
	 * unchanged. Otherwise it replaces the list with three clients and logs the milliseconds
	 * elapsed after each one is built. The service is started only once the list is filled.
	 */
	public void requestLocationAll () {
		if(isServiceRunning(ApplicationUtil.getContext(), "com.tornerex.androidloclib.service.LocationService"))return;
		
		locatedStatus = LOCATED_LOADING;
		mapClientList.clear();
		long startTime = System.currentTimeMillis();
		Logger.log(TornerexLocationManager.class.getSimpleName(), ""+startTime);
		mapClientList.add(new BDLocationClient(ApplicationUtil.getContext()));
		Logger.log(TornerexLocationManager.class.getSimpleName(), ""+(System.currentTimeMillis()-startTime));
		mapClientList.add(new GoogleLocationClient(ApplicationUtil.getContext()));
		Logger.log(TornerexLocationManager.class.getSimpleName(), ""+(System.currentTimeMillis()-startTime));
		mapClientList.add(new TencentLocationClient(ApplicationUtil.getContext()));
		Logger.log(TornerexLocationManager.class.getSimpleName(), ""+(System.currentTimeMillis()-startTime));
		startLocationService();
	}
	
	private void startLocationService(){
		Intent i = new Intent(ApplicationUtil.getContext(), LocationService.class);
		i.setAction(LocationService.class.getName());
		ApplicationUtil.getContext().startService(i);
	} 

	/**
	 * Scans at most 30 running services, matching on the exact fully qualified class name. An
	 * empty list gives false.
	 */
	private static boolean isServiceRunning(Context mContext,String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList 
                 = activityManager.getRunningServices(30);
  if (!(serviceList.size()>0)) {
           return false;
  }
  for (int i=0; i<serviceList.size(); i++) {
           if (serviceList.get(i).service.getClassName().equals(className) == true) {
           isRunning = true;
                            break;
             }
        }
        return isRunning;
  }

	/**
	 * requestType is compared case-sensitively. "GAODE" or any unknown value leaves the client
	 * list empty, yet the status still becomes LOADING and the service is still started.
	 */
	public void requestLocation(String requestType) {
		if(isServiceRunning(ApplicationUtil.getContext(), "com.tornerex.androidloclib.service.LocationService"))return;
		
		locatedStatus = LOCATED_LOADING;
		mapClientList.clear();
		if (requestType.equals("BAIDU")) {
			mapClientList
					.add(new BDLocationClient(ApplicationUtil.getContext()));
		} else if (requestType.equals("GAODE")) {
		} else if (requestType.equals("GOOGLE")) {
			mapClientList.add(new GoogleLocationClient(ApplicationUtil
					.getContext()));
		} else if (requestType.equals("TENCENT")) {
			mapClientList.add(new TencentLocationClient(ApplicationUtil
					.getContext()));
		}
		startLocationService();
	}
	
	/**
	 * Stops the service and resets the status. The client list and the stored locations are kept.
	 */
	public void stopRequestLocation() {
		locatedStatus = LOCATED_NONE;
		Intent i = new Intent(ApplicationUtil.getContext(), LocationService.class);
		ApplicationUtil.getContext().stopService(i);
	}

	public List<AbstractTornerexLocationClient> getMapClientList() {
		return mapClientList;
	}

	/**
	 * Rebuilds the list as the three default clients followed by newClient. A second call drops
	 * the client added by the first.
	 */
	public void addLocationClient(AbstractTornerexLocationClient newClient) {
		if (mapClientList == null) {
			mapClientList = new ArrayList<AbstractTornerexLocationClient>();
		} else {
			mapClientList.clear();
		}
		mapClientList.add(new BDLocationClient(ApplicationUtil.getContext()));
		mapClientList
				.add(new GoogleLocationClient(ApplicationUtil.getContext()));
		mapClientList.add(new TencentLocationClient(ApplicationUtil
				.getContext()));
		mapClientList.add(newClient);
	}

	/**
	 * 获取当前位置，如果位置未获取或者已经超时则返回null
	 */
	public TornerexLocation getCurrentLocation() {
		synchronized (lock) {
			if (currentLocation != null) {
				Logger.log("CURRENT_LOC", currentLocation.toString());
				long presentTime = System.currentTimeMillis();
				// A location counts as current for under 30 s after its last update. Updated at t,
				// it is returned at t + 29999 and gives null from t + 30000. The stored field
				// itself is not cleared.
				if (currentLocation.getLastUpdateTime() + 30000L <= presentTime) {
					return null;
				}
			}
			return currentLocation;
		}
	}

	/**
	 * 获取当前位置，如果位置未获取返回null，不管是否超时
	 */
	public TornerexLocation getCurrentLocationWithoutTimeOut() {
		synchronized (lock) {
			if (currentLocation != null) {
				Logger.log("CURRENT_LOC", currentLocation.toString());
				// A latitude equal to the NO_LOCATION marker is reported as no location,
				// regardless of age.
				if (currentLocation.getLat() == TornerexLocation.NO_LOCATION) {
					return null;
				} else {
					return currentLocation;
				}
			}
			return currentLocation;
		}
	}
	
	private LocationReGeoListener listener;

	public void getCurrentLocation(LocationReGeoListener listener) {
		this.listener = listener;
		
		// A null location, or one with full address info, is passed straight to the listener.
		// Otherwise a GeoTask fills in the address and reports to the listener.
		if (currentLocation == null || currentLocation.isHaveFullAddressInfo()) {
			listener.finished(currentLocation);
		} else {
			if (listener != null) {
				GeoTask task = new GeoTask();
				task.setListener(listener);
				task.executeTask(currentLocation);
			}
		}

	}

	/**
	 * 查看最近的地址信息，未缓存时从本地存储读取
	 * 
	 * @return 最近的位置信息
	 */
	public TornerexLocation getLastKnownLocation() {
		synchronized (lock) {
			// Loads from storage only while the cached value is null, so a null from storage is
			// retried on the next call.
			if(lastKnownLocation == null){
				lastKnownLocation = TornerexLocation.getStoredLocationData(ApplicationUtil.getContext());
			}
			return lastKnownLocation;
		}

	}

	/**
	 * 设置当前位置状态以及信息
	 * 
	 * @param loc
	 *            当前信息
	 * 
	 */
	public void setCurrentLocation(TornerexLocation loc) {
		// Last-known always follows current. Passing null clears both, which makes the next
		// getLastKnownLocation read from storage again.
		synchronized (lock) {
			currentLocation = loc;
			lastKnownLocation = currentLocation;
		}

	}
	
	public int getStateGPSSetting() {
		int state = stateGPSSetting;
		// Checks in order. With no network and GPS off the state is None, even if a fresh location
		// exists. A fresh location gives OK, and an active request gives Loading. Anything else
		// falls to Failed. Example: connected, no fresh fix, status NONE → Failed.
		if(!isConnect(ApplicationUtil.getContext())&&!isGpsEnable(ApplicationUtil.getContext())) {
			Logger.log("state gps setting ", "state none");
			state = State_None;
		} else if (getCurrentLocation() != null) {
			Logger.log("state gps setting ", "state ok");
			state = State_OK;
		} else if (locatedStatus == LOCATED_LOADING) {
			Logger.log("state gps setting ", "state loading");
			state = State_Loading;
		} else if (state == 0 && getCurrentLocation() != null
				&& locatedStatus != LOCATED_FAILED) {
		} else {
			Logger.log("state gps setting ", "state failed");
			state = State_Failed;
		}
		return state;
	}
	
	/**
	 * 判断网络是否连接
	 */
	public static boolean isConnect (Context context) {
	    	// True only when an active network exists and reports itself connected.
	    	ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);   
	        if (connectivity != null) 
	        {  
	            NetworkInfo info = connectivity.getActiveNetworkInfo();
	            if (info != null && info.isConnected()) {  
	                return true;  
	            }  
	        }
	    return false;  
	}
	
	/**
	 * Checks only whether the GPS provider is enabled, not the network provider.
	 */
	private boolean isGpsEnable(Context context) {
		LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		return locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}

	public interface LocationReGeoListener {
		public void finished(TornerexLocation poiObject);
	}

	public interface RequestLocationListener {
		public void finishedGetLocation(TornerexLocation result);
	}
	
	/**
	 * True as soon as any client reports a provider; an empty list gives false.
	 */
	private boolean isHaveProvider(){
		for(AbstractTornerexLocationClient tl : mapClientList){
			if(tl.isHaveProvider()){
				return true;
			}
		}
		return false;
	}

	public String getAllLocations() {
		// The opening dashes have no newline, so the first client's location follows them
		// directly. After that, each client's location goes on its own line.
		String result = "--------------------------";
		for (int i = 0; i < mapClientList.size(); i++) {
			result += mapClientList.get(i).getCurrentLocation().toString()
					+ "\n";
		}
		result += "---------------------\n";
		return result;
	}

	public int getDelaytime() {
		return DELAY_TIME;
	}

	public void setDelaytime(int delay) {
		DELAY_TIME = delay;
	}

	// 判断当前定位是否一个可信任的定位
	public static boolean isTrustLocation(TornerexLocation loc) {
		boolean isTrustLocation = false;
		if (loc != null) {
			long current_time = System.currentTimeMillis();
			long location_time = loc.getLastUpdateTime();
			if (current_time - location_time < TornerexLocation.HALF_AN_HOUR) {
				isTrustLocation = true;
			}
		}
		return isTrustLocation;
	}

	/**
	 * 获取定位存储路径
	 * @return
	 */
	public String getLogStoredPath()
	{
		return logStoredPath;
	}
	
	public void setLogStoredPath( String path )
	{
		logStoredPath = path;
	}
	
	public void updateLocatedStatusFailed() {
		locatedStatus = LOCATED_FAILED;
	}
	
	public void resetLocatedStatus(){
		locatedStatus = LOCATED_NONE;
	}
	
	public int getLocatedStatus(){
		return locatedStatus;
	}
	
	/**
	 * Stores any value as given, without checking it against the LOCATED_ codes.
	 */
	public void setLocatedStatus(int status){
		locatedStatus = status;
	}
}
