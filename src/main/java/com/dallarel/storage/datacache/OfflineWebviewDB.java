/*
 * Stores offline web-page download tasks in the tableOfflineWebview table, one row per task
 * matched by the pgcId column. Each method opens the shared writable database, runs one insert,
 * delete or query, then calls closeHelper. Reads turn rows back into TastForWebview objects
 * through getTask, which depends on the table's column order.
 */
package com.dallarel.storage.datacache;

import android.content.ContentValues;
import android.database.Cursor;

import com.dallarel.app.module.webview.OfflineWebViewDownload.TastForWebview;
import com.dallarel.app.service.SvnApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OfflineWebviewDB extends BaseDataSource{
	
	public static final String TAG = "OfflineWebviewDB";
	
	private static final OfflineWebviewDB instance = new OfflineWebviewDB();
	private OfflineWebviewDB() {
	}

	public static OfflineWebviewDB getInstance() {
		return instance;
	}
	
	/**
	 * Returns 0 when the insert yields a positive row id; otherwise the raw result, which
	 * SQLiteDatabase.insert sets to -1 on error.
	 */
	public int addTask(TastForWebview task) {
		int result = 0;
		openHelper();
		ContentValues cv = task.getContentValues();
		long res = db.insert(DatabaseConfig.tableOfflineWebview, null, cv);
		if (res > 0) {
			result = 0;
		} else {
			result = (int) res;
		}
		closeHelper();
		return result;
	}
	
	/**
	 * A null task returns 1 without touching the database; otherwise the count of deleted rows
	 * whose pgcId equals task.key.
	 */
	public int removeTask(TastForWebview task) {
		int result = 0;
		if (task == null) {
			result = 1;
		} else {
			openHelper();
			result = db.delete(DatabaseConfig.tableOfflineWebview, "pgcId = ?", new String[]{task.key});
			closeHelper();
		}
		return result;
	}
	
	/**
	 * Only the first matching row is read; a task counts as downloaded when its state is 0.
	 */
	public  boolean isTaskDownloaded(String pgcId) {
		boolean isDownloaded = false;
		if (pgcId == null) {
			return false;
		}
		TastForWebview task = null;
		openHelper();
		Cursor cur = db.rawQuery("SELECT * FROM " + DatabaseConfig.tableOfflineWebview + " WHERE pgcId = ?", new String[]{pgcId});
		try {
			if (cur != null && cur.moveToFirst()) {
				task = getTask(cur);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		isDownloaded = task != null && task.state == 0;
		
		return isDownloaded;
	}
	
	public List<TastForWebview> getOfflineWebViewList() {
		List<TastForWebview> result = new ArrayList<TastForWebview>();
		openHelper();
		Cursor cur = db.rawQuery("SELECT * FROM " + DatabaseConfig.tableOfflineWebview, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				do {
					TastForWebview task = getTask(cur);
					task.dump();
					result.add(task);
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		return result;
	}
	
	/**
	 * Reads by position from SELECT *, so indexes 1 to 7 must follow the CREATE TABLE order pgcId,
	 * url, localPath, state, res, replaceRes, pgcName.
	 */
	private TastForWebview getTask(Cursor cur) {
		TastForWebview task = new TastForWebview();
		// column 0 is the auto-increment id
		int which = 1;
		task.key = cur.getString(which++);
		task.url = cur.getString(which++);
		task.localPath = cur.getString(which++);
		task.state = cur.getInt(which++);
		task.res = Arrays.asList(SvnApi.fromGson(cur.getString(which++), String[].class));
		task.replaceRes = Arrays.asList(SvnApi.fromGson(cur.getString(which++), String[].class));
		task.pgcName = cur.getString(which++);
		return task;
	}
	
}
