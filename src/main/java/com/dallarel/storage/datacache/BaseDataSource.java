/*
 * Base for table accessors: openHelper loads the shared SvnDatabaseHelper and a writable database
 * into db, and subclasses must call it before touching db.
 */
package com.dallarel.storage.datacache;

import android.database.sqlite.SQLiteDatabase;

import com.dallarel.app.DallarelApplication;
import com.dallarel.util.debug.Dbg;

public class BaseDataSource {

	SvnDatabaseHelper dbHelper = null;
	SQLiteDatabase db = null;

	public final Dbg.SCOPE scope = Dbg.SCOPE.DB;

	public void openHelper() {

		dbHelper = SvnDatabaseHelper.getInstance(DallarelApplication.getInstance());
		db = dbHelper.getWritableDatabase();
	}

	public void closeHelper() {
	}

	protected void log(String msg) {
		Dbg.log(scope, msg);
	}
}
