/*
 * Caches string values by key in the offline_tour table through the inherited db. writeData
 * replaces a key's row, loadOfflineData reads it, and clear empties the table. The first writeData
 * made while this class is loaded also runs clearOldData, which trims the table to its newest 200
 * timestamps and sets the static flag that stops later writes from pruning again.
 */
package com.dallarel.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

public class OfflineTourDataSource extends BaseDataSource {
	
	/**
	 * This flag is shared by every instance and starts at 0. clearOldData sets it to 1, whether it
	 * runs from writeData or is called directly, and nothing here resets it.
	 */
	private static int clearFlag = 0;
	/**
     * 写入缓存数据  key为cache键值.
     */
	public void writeData(String key,String value){
		
		// Deleting before inserting leaves one row per key written through this method.
		openHelper();
	    ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("value", value);
		
		//先删除, 不然表会越来越大.
		db.delete("offline_tour", "key = ?", new String[] { String.valueOf(key) });
		
		//返回值为-1表示失败.
		if (-1 == db.insert("offline_tour", null,
				cv)) {
			// An insert result of -1 is only logged.
			Log.e("test", "insert into upload failed!");
		}
		
		closeHelper();
		
		// The helper was closed just above, and clearOldData opens it again itself. After this
		// first run, writes no longer prune.
		if (clearFlag == 0) {
			clearOldData();
		}
	}
	
	/**
     * 根据key 获取一条缓存.
     */
	public String loadOfflineData(String key) {
		String value = null;
		openHelper();
		Cursor cur = db.rawQuery("SELECT value FROM offline_tour where key = ?", new String[] { String.valueOf(key) });
		// The first matching value is returned, or null when there is none; the cursor and helper
		// are closed on both paths.
		if (cur != null && cur.moveToNext()) {
			
			value = cur.getString(0);
			
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		} else {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		
		return value;
	}
	
	public void clear(){
		openHelper();
		db.delete("offline_tour", null, null);
		closeHelper();
	}
	
	/**
	 * 根据时间戳删除table中超过200条的旧数据.
	 */
	public void clearOldData() {
		// The flag is set before the query, so pruning counts as done even when fewer than 200
		// rows exist and nothing gets deleted.
		clearFlag = 1;
		int max_size = 200;
		
		String sql_q = "SELECT timestamp FROM offline_tour order by timestamp DESC LIMIT " + max_size;
		openHelper();

		Cursor cur = db.rawQuery(sql_q, null);

		if (cur != null) {
			int size = cur.getCount();
			// 只有cache达到max_size这个大小，才进行清理
			if (size == max_size) {

				// Reaching here means exactly 200 timestamps came back, and the last is the 200th
				// newest. With 230 rows of distinct timestamps, the 30 older ones are deleted.
				cur.moveToLast();
				String time = cur.getString(0);
	
				db.delete("offline_tour", "timestamp < '" + time + "'", null);
			}
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		closeHelper();
	}

}
