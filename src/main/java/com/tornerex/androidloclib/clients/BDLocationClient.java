/*
 * Wraps the Baidu LocationClient to get one fix per start call. init sets high-accuracy mode with
 * GPS, addresses and gcj02 coordinates. start launches the SDK and arms a timer that calls stop
 * after the manager's delay. The inner listener copies the first GPS or network fix into
 * currentLocation, stops the client and notifies locationListener. stop discards the SDK client,
 * so the next start rebuilds it through init.
 */
package com.tornerex.androidloclib.clients;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tornerex.androidloclib.TornerexLocationManager;
import com.tornerex.lib.util.debug.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class BDLocationClient extends AbstractTornerexLocationClient {
	private static final String TAG = "QW_BAIDU LOC log";
	private LocationClient bdClient;
	private BDMapLocationListenner bdListener;
	private Timer timeoutTimer;

	public BDLocationClient(Context activity) {
		super(activity);
		type = "BAIDU";
	}

	@Override
	public void init() {
		bdListener = new BDMapLocationListenner();
		/**
		 * Baidu
		 */
		bdClient = new LocationClient(context);
		bdClient.registerLocationListener(bdListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setScanSpan(SCANSPAN);
		option.setIsNeedAddress(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setTimeOut(DELAY_TIME);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		 bdClient.setLocOption(option);
		haveProvider = false;
	}

	@Override
	public void start() {
		// stop sets bdClient to null, so a start after stop rebuilds the client here.
		if (bdClient == null)
			init();
		Logger.log(TAG, "start to get location");
		startTime = System.currentTimeMillis();
		// 超时后自动停止定位
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask() {
			public void run() {

				// Runs on the timer thread. If a fix has already stopped the client, stop only
				// logs, because it checks bdClient for null.
				stop();

			}
		}, TornerexLocationManager.INSTANCE.getDelaytime());
		try {
			bdClient.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stop() {
		if (bdClient != null) {
			bdClient.unRegisterLocationListener(bdListener);
			bdClient.stop();
		}
		this.bdListener = null;
		this.bdClient = null;
		Logger.log(TAG, "百度client结束");

	}

	/**
	 * 百度定位回调.
	 */
	private class BDMapLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation loc) {

			// Only GPS and network fix types count; other result codes are ignored until the timer
			// stops the client.
			if (loc != null
					&& (loc.getLocType() == BDLocation.TypeGpsLocation || loc
							.getLocType() == BDLocation.TypeNetWorkLocation)) {// 定位成功

				 // Stopping first ends the SDK session so that only this fix is delivered; the
				 // shared currentLocation is then overwritten field by field.
				 stop();

				currentLocation.setLat(loc.getLatitude());
				currentLocation.setLng(loc.getLongitude());
				currentLocation.setCity(loc.getCity());
				currentLocation.setType("BAIDU");
				currentLocation.setLastUpdateTime(System.currentTimeMillis());
				currentLocation.setAccuracy(loc.getRadius());
				currentLocation.setAddress(loc.getAddrStr());
				currentLocation.setProvince(loc.getProvince());
				currentLocation.setDistrict(loc.getDistrict());
				// Outside China the country field keeps its old value, which may come from an
				// earlier fix.
				if (currentLocation.isInChina()) {
					currentLocation
							.setCountry("中国"); 
				}
				
				if(locationListener!=null){
					locationListener.onLocationChanged(currentLocation);
				}
				Logger.log(TAG,"百度获取定位成功，Baidu map location" + currentLocation.toString());
				endTime =System.currentTimeMillis();
				Logger.log(TAG, "百度定位结束，共消耗：" + (endTime -startTime) +"ms");
				startTime = System.currentTimeMillis();
			}
			return;
		}
	}
}
