/*
 * Base class giving subclasses a database handle opened through the shared DatabaseHelper.
 */
package com.dallarel.storage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dallarel.app.DallarelApplication;

public class BaseDataSource {

    DatabaseHelper dbHelper;
    SQLiteDatabase db;

    protected Object dbLock = new Object();

    public void openHelper() {
        synchronized (this) {
            dbHelper = DatabaseHelper.getInstance(DallarelApplication.getInstance());
            try {
                // If the database can't be opened for writing, a read-only handle is used instead;
                // db stays null until openHelper has run.
                db = dbHelper.getWritableDatabase();
            } catch (SQLiteException ex) {
                db = dbHelper.getReadableDatabase();
            }
        }
    }

    public void closeHelper() {
    }


}
