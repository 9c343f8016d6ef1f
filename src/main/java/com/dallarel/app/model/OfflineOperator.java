/*
 * Reads and writes offline strings by key, creating a new OfflineDataSource for each call and
 * hiding any exception.
 */
package com.dallarel.app.model;

import com.dallarel.storage.OfflineDataSource;

/**
 * 离线数据的读写
 */
public class OfflineOperator {
	public static boolean write(String key, String data) {
		boolean isok = true;
		OfflineDataSource offline = new OfflineDataSource();
		try {
			offline.writeData(key, data);
		} catch (Exception e) {
			// Any exception from the write turns into a false result instead of being thrown.
			isok = false;
		}
		return isok;
	}

	public static String read(String key) {
		String val = null;
		OfflineDataSource offline = new OfflineDataSource();
		try {
			val = offline.loadOfflineData(key);
		} catch (Exception e) {
		}
		// Null when the load threw.
		return val;
	}

}
