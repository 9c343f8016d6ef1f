/*
 * Caches string values by key in the offline_td_homepage table through the inherited db, with each
 * method wrapping its work in openHelper and closeHelper calls. writeData replaces the row for a
 * key, loadOfflineData reads it back, clear empties the table, and clearOldData trims old rows by
 * timestamp.
 */
package com.dallarel.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

public class OfflineDesHomepageDataSource extends BaseDataSource {
	
	/**
     * 写入缓存数据  key为cache键值.
     */
	public void writeData(String key,String value){
		
		// The delete runs before the insert, so writing a key that already exists replaces its row
		// instead of adding a second one.
		openHelper();
	    ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("value", value);
		
		//先删除, 不然表会越来越大.
		db.delete("offline_td_homepage", "key = ?", new String[] { String.valueOf(key) });
		
		//返回值为-1表示失败.
		if (-1 == db.insert("offline_td_homepage", null,
				cv)) {
			// insert returns -1 on failure, and that failure is only logged; the helper is still
			// closed and the method returns normally.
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
		Cursor cur = db.rawQuery("SELECT value FROM offline_td_homepage where key = ?", new String[] { String.valueOf(key) });
		// Only the first matching row is read, and value stays null when the key has no row. Both
		// branches close the cursor and then the helper.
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
		db.delete("offline_td_homepage", null, null);
		closeHelper();
	}
	
	/**
	 * 根据时间戳删除table中超过200条的旧数据.
	 */
	public void clearOldData() {
		// The query lists at most 200 timestamps, newest first, and pruning runs only when exactly
		// 200 come back. With 250 rows of distinct timestamps, the 200th newest becomes the
		// cut-off and the 50 older rows are deleted; with 150 rows nothing happens.
		int max_size = 200;
		
		String sql_q = "SELECT timestamp FROM offline_td_homepage order by timestamp DESC LIMIT " + max_size;
		openHelper();

		Cursor cur = db.rawQuery(sql_q, null);

		if (cur != null) {
			int size = cur.getCount();
			// 只有cache达到max_size这个大小，才进行清理
			if (size == max_size) {

				cur.moveToLast();
				String time = cur.getString(0);
	
				// Because the comparison is strict, rows that share the cut-off timestamp are
				// kept, so more than 200 rows can remain.
				db.delete("offline_td_homepage", "timestamp < '" + time + "'", null);
			}
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
	}

}
