/*
 * Keeps string values by key in the offline_td_record table through the inherited db, with each
 * method wrapped in openHelper and closeHelper calls. writeData swaps in the row for a key,
 * loadOfflineData returns it or null, clear deletes every row, and clearOldData removes rows older
 * than the newest 200 timestamps.
 */
package com.dallarel.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

public class OfflineDesRecDataSource extends BaseDataSource {
	
	/**
     * 写入缓存数据  key为cache键值.
     */
	public void writeData(String key,String value){
		
		// Deleting by key first means repeated writes for one key leave a single row holding the
		// latest value.
		openHelper();
	    ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("value", value);
		
		//先删除, 不然表会越来越大.
		db.delete("offline_td_record", "key = ?", new String[] { String.valueOf(key) });
		
		//返回值为-1表示失败.
		if (-1 == db.insert("offline_td_record", null,
				cv)) {
			// A -1 from insert is only logged, and the method goes on to close the helper.
			Log.e("test", "insert into upload failed!");
		}
		
		closeHelper();
	}
	
	/**
     * 根据key 获取一条缓存.
     */
	public String loadOfflineData(String key) {
		String value = null;
		openHelper();
		Cursor cur = db.rawQuery("SELECT value FROM offline_td_record where key = ?", new String[] { String.valueOf(key) });
		// With no matching row, moveToNext fails and null is returned; either way the cursor and
		// the helper are closed.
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
		db.delete("offline_td_record", null, null);
		closeHelper();
	}
	
	/**
	 * 根据时间戳删除table中超过200条的旧数据.
	 */
	public void clearOldData() {
		// When the table holds at least 200 rows, the query returns exactly 200 and its last row
		// is the 200th newest timestamp. Rows strictly older than that are deleted, so 300 rows
		// with distinct timestamps drop to 200. Below 200 rows, nothing is removed.
		int max_size = 200;
		
		String sql_q = "SELECT timestamp FROM offline_td_record order by timestamp DESC LIMIT " + max_size;
		openHelper();

		Cursor cur = db.rawQuery(sql_q, null);

		if (cur != null) {
			int size = cur.getCount();
			// 只有cache达到max_size这个大小，才进行清理
			if (size == max_size) {

				cur.moveToLast();
				String time = cur.getString(0);
	
				// Rows tied with the cut-off timestamp survive the strict comparison.
				db.delete("offline_td_record", "timestamp < '" + time + "'", null);
			}
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
	}

}
