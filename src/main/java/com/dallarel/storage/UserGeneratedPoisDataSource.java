/*
 * Stores user-added POIs as JSON strings keyed by key, through the inherited db and
 * openHelper/closeHelper calls. writeData replaces a key's row, loadOfflineData returns one value
 * or all of them, and clear empties the table. The nearby lookup parses every stored row into a
 * PoiData and keeps those that match an optional type and lie closer than a fixed distance to a
 * given point.
 */
package com.dallarel.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.dallarel.data.PoiData;
import com.dallarel.util.LocationUtil;
import com.tornerex.lib.util.GsonUtil;

import java.util.ArrayList;

public class UserGeneratedPoisDataSource extends BaseDataSource {
	
	private final String table = "user_added_poois";
	/**
	 * This is the nearby cut-off, compared with LocationUtil.distanceBetweenTowPoints in whatever
	 * unit that method returns.
	 */
	private final float DISTANCE_NEAR_BY = 500f;
	/**
     * 写入缓存数据  key为cache键值.
     */
	public void writeData(String key,String value){
		
		// The existing row for the key is deleted first, so a rewrite replaces it rather than
		// duplicating it.
		openHelper();
	    ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("value", value);
		
		//先删除, 不然表会越来越大.
		db.delete(table, "key = ?", new String[] { String.valueOf(key) });
		
		//返回值为-1表示失败.
		if (-1 == db.insert(table, null,
				cv)) {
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
		Cursor cur = db.rawQuery("SELECT value FROM " + table + " where key = ?", new String[] { String.valueOf(key) });
		// Only the first row for the key is read, and null means no match; the cursor and helper
		// are closed either way.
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
	
	public ArrayList<String> loadOfflineData() {
		// The list is null only when rawQuery gives no cursor. An empty table yields an empty
		// list.
		ArrayList<String> datas = null;
		openHelper();
		Cursor cur = db.rawQuery("SELECT value FROM " + table, null);
		if (cur != null) {
			datas = new ArrayList<String>();
			while (cur.moveToNext()) {
				String value = cur.getString(0);
				datas.add(value);
			}
			cur.close();
		}
		closeHelper();
		
		return datas;
	}
	
	public ArrayList<PoiData> loadOfflineDataBearBy(PoiData poiData) {
		// Type 0 turns off the type filter, so every POI near the point is returned.
		return loadOfflineDataBearBy(poiData, 0);
	}
	
	public ArrayList<PoiData> loadOfflineDataBearBy(PoiData poiData, int type) {
		Log.d(UserGeneratedPoisDataSource.class.getName(), poiData.getLat() + " : " + poiData.getLng());
		ArrayList<PoiData> datas = null;
		openHelper();
		Cursor cur = db.rawQuery("SELECT value FROM " + table, null);
		if (cur != null) {
			datas = new ArrayList<PoiData>();
			while (cur.moveToNext()) {
				String value = cur.getString(0);
				// Every stored value is parsed as a PoiData, so the filters below depend on each
				// row holding serialized PoiData JSON.
				PoiData data = GsonUtil.fromGson(value, PoiData.class);
				
				// A non-zero type keeps only POIs whose getType() equals it. With type 2, a POI of
				// type 1 is skipped even when it lies right at the point.
				if (type != 0) {
					if (data.getType() != type) {
						continue;
					}
				}
				
				// The test is strict, so a POI 300 away is kept and one exactly 500 away is left
				// out.
				if (LocationUtil.distanceBetweenTowPoints(
						poiData.getLat(), 
						poiData.getLng(), 
						data.getLat(), 
						data.getLng()) < DISTANCE_NEAR_BY) {
					datas.add(data);
				}
			}
			cur.close();
		}
		closeHelper();
		
		return datas;
	}
	
	public void clear(){
		openHelper();
		db.delete(table, null, null);
		closeHelper();
	}

}
