/*
 * Sends the current network type to Umeng as a "v4_network_type" stat, at most once per hour in
 * each process. The only shared state is the static lastReportTime.
 */
package com.dallarel.util;

import com.dallarel.app.DallarelApplication;
import com.tornerex.lib.util.net.NetUtil;

public class UmengNetworkStateReporter {
	
	private static final long SECOND = 1000L;
	private static final long ONE_HOUR = 60 * 60 * SECOND;
    
    /**
     * Starts at 0, so the first call always reports: the current time is far more than an hour
     * past the epoch.
     */
    private static long lastReportTime = 0L;
    
	/**
	 * 上传网络类型到友盟<br />
	 * 上传时间间隔为一个小时
	 */
	public static void report() {
		long curTime = System.currentTimeMillis();
		if (curTime - lastReportTime > ONE_HOUR) {
			// The timestamp is updated before the lookup, so the next report waits a full hour
			// from this call.
			lastReportTime = curTime;
			String networkType = NetUtil.getCurrentNetworkType();
			// A null type is sent as an empty string, and unrecognised types are sent unchanged.
			if (networkType == null) {
				networkType = "";
			} else if (networkType.equals("2g")) {
				networkType = "v4_nt_2g";
			} else if (networkType.equals("3g")) {
				networkType = "v4_nt_3g";
			} else if (networkType.equals("4g")) {
				networkType = "v4_nt_4g";
			} else if (networkType.equals("others")) {
				networkType = "v4_nt_unknown";
			} else if (networkType.equals("none")) {
				networkType = "v4_nt_no";
			} else if (networkType.equals("wifi")) {
				networkType = "v4_nt_wifi";
			}
			UmengUtil.stat(DallarelApplication.getInstance(), "v4_network_type", networkType);
		}
	}
}
