/*
 * Reacts to connectivity-change broadcasts by starting the sticker submit service when a network
 * comes up and the user is logged in; disconnect notices and the network type lead to no action.
 */
package com.dallarel.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dallarel.app.service.StickerService;
import com.dallarel.config.AccountConfig;

/*
 * 网络状态变化
 */
public class ConnectionReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive( Context context, Intent intent )
	{
		if( intent == null || !intent.getAction().equals( ConnectivityManager.CONNECTIVITY_ACTION ) )
			return;

		// 在网络开启和关闭时都会收到
		boolean no_connectivity_flag = intent.getBooleanExtra( ConnectivityManager.EXTRA_NO_CONNECTIVITY, false );

		NetworkInfo network_info = (NetworkInfo)intent.getParcelableExtra( ConnectivityManager.EXTRA_NETWORK_INFO );
		int type;

		// Returns before the connect check, so a broadcast without network info never starts
		// submission even when connected.
		if( null == network_info )
			return;

		if( no_connectivity_flag == true )
		{
			// 本次通知为“连接断开”
			type = network_info.getType();

			switch( type )
			{
				case ConnectivityManager.TYPE_WIFI:
					break;

				case ConnectivityManager.TYPE_MOBILE:
					break;

				default:
					break;
			}
		}
		else
		{
			// 开启网络
			type = network_info.getType();

			// Runs once per connect broadcast, before and regardless of the network type switch.
			tryToStartSubmitService(context);
			switch( type )
			{
				case ConnectivityManager.TYPE_WIFI:
					break;

				case ConnectivityManager.TYPE_MOBILE:
					break;

				default:
					break;
			}
		}
	}

	void tryToStartSubmitService(Context context) {
		// Skips when there is no context or no logged-in account.
		if (context != null && AccountConfig.isLogin()) {
			StickerService.startSubmit();
		}
	}

}
