/*
 * Owns the app's single SQLite database: it creates every table on first open, rebuilds the two V6
 * tour tables when upgrading to version 49, and turns on write-ahead logging. getInstance lazily
 * builds one shared helper, and its constructor opens the database at once, so table creation or
 * upgrade runs inside that first call. The CREATE statements are static strings built from the
 * DatabaseConfig table names, and both onCreate and onUpgrade use them.
 */
package com.dallarel.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * The one shared helper, assigned once under the class lock in getInstance.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Opening the database here makes SQLiteOpenHelper run onCreate or onUpgrade right away
        // rather than on some later call. Write-ahead logging then lets readers work alongside a
        // writer.
        SQLiteDatabase db = getWritableDatabase();
        db.enableWriteAheadLogging();
    }

    /**
     * Only the context from the first call is used; later calls get the same instance, whatever
     * context they pass.
     */
    public static DatabaseHelper getInstance(Context context) {
        // The unlocked check skips the lock once the helper exists. The second check, inside the
        // lock, stops two threads that both saw null from building two helpers.
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context, DatabaseConfig.DATABASE_NAME, null, DatabaseConfig.VERSION);
                }

            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is new, and creates all fourteen tables from the
        // strings below.
        db.execSQL(CREATE_TABLE_UPLOAD_POOL);
        db.execSQL(CREATE_TABLE_OFFLINE_CACHE);
        db.execSQL(CREATE_TABLE_OFFLINE_TOUR_CACHE);
        db.execSQL(CREATE_TABLE_OFFLINE_TOUR_INDEX_CACHE);
        db.execSQL(CREATE_TABLE_OFFLINE_DES_RECORD_CACHE);
        db.execSQL(CREATE_TABLE_OFFLINE_DES_TOUR_CACHE);
        db.execSQL(CREATE_TABLE_OFFLINE_DES_HOME_PAGE_CACHE);
        db.execSQL(CREATE_TABLE_OFFLINE_FRIEND);
        db.execSQL(CREATE_TABLE_OFFLINE_FRIEND_CNT);
        db.execSQL(CREATE_TABLE_OFFLINE_TOUR);
        db.execSQL(CREATE_TABLE_OFFLINE_TASK);
        db.execSQL(CREATE_TABLE_USER_ADDED_POIS);
        db.execSQL(CREATE_TABLE_TOUR_HEAD_V6);
        db.execSQL(CREATE_TABLE_OPERATIONS_V6);
    }

    /**
     * 升级数据库
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Applies one step for each version after the stored one, up to the new one, so a device
        // several versions behind gets every step in order. Example: going from 47 to 49, the pass
        // for 48 matches nothing and the pass for 49 rebuilds the V6 tables; every other table
        // keeps its rows.
        int version;
        for (version = oldVersion + 1; version <= newVersion; ++version) {
            switch (version) {
                case 49:
                    // Dropping these discards every stored V6 tour and operation row. The literal
                    // names must match DatabaseConfig.tableTourOperationsV6 and tableTourV6,
                    // because the CREATE statements below use those constants and would fail on a
                    // table left in place.
                    db.execSQL("drop TABLE IF EXISTS toursOperationsV6");
                    db.execSQL("drop TABLE IF EXISTS toursV6");

                    // Both tables are rebuilt empty with the current column layout.
                    db.execSQL(CREATE_TABLE_TOUR_HEAD_V6);
                    db.execSQL(CREATE_TABLE_OPERATIONS_V6);
                    break;
            }
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {

        super.onOpen(db);
    }

    /**
     * Upload queue rows hold the post JSON, a file path, a tour id and a percent value that
     * defaults to 0. The `timestamp` column has no type and defaults to SQLite's current UTC time
     * as text.
     */
    private static String CREATE_TABLE_UPLOAD_POOL = "CREATE TABLE " + DatabaseConfig.tableUploadPool + " ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "`postJSON` TEXT not null, "
            + "`filepath` varchar(100) not null, "
            + "`timestamp` not null default CURRENT_TIMESTAMP, "
            + " `tourId` varchar(32) not null,"
            + "`percent` int default 0"
            + ");"
            ;

    /**
     * Key/value layout, repeated below for the tour, des record, des tour, des homepage and
     * user-added tables: a required text key and value plus a creation timestamp. SQLite does not
     * enforce varchar lengths, so the 32 is not a real limit.
     */
    private static String CREATE_TABLE_OFFLINE_CACHE = "CREATE TABLE " + DatabaseConfig.tableOfflineCache + " ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "`key` varchar(32) not null, "
            + "`value` TEXT not null, "
            + "`timestamp` not null default CURRENT_TIMESTAMP"
            + ");"
            ;

    private static String CREATE_TABLE_OFFLINE_TOUR_CACHE = "CREATE TABLE " + DatabaseConfig.tableOfflineTourCache + " ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "`key` varchar(32) not null, "
            + "`value` TEXT not null, "
            + "`timestamp` not null default CURRENT_TIMESTAMP"
            + ");"
            ;

    /**
     * Unlike the other caches, key and value here are nullable integers.
     */
    private static String CREATE_TABLE_OFFLINE_TOUR_INDEX_CACHE = "CREATE TABLE " + DatabaseConfig.tableOfflineTourIndexCache + " ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "`key` INTEGER, "
            + "`value` INTEGER, "
            + "`timestamp` not null default CURRENT_TIMESTAMP"
            + ");"
            ;

    private static String CREATE_TABLE_OFFLINE_DES_RECORD_CACHE = "CREATE TABLE " + DatabaseConfig.tableOfflineDesRecordCache + " ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "`key` varchar(32) not null, "
            + "`value` TEXT not null, "
            + "`timestamp` not null default CURRENT_TIMESTAMP"
            + ");"
            ;

    private static String CREATE_TABLE_OFFLINE_DES_TOUR_CACHE = "CREATE TABLE " + DatabaseConfig.tableOfflineDesTourCache + " ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "`key` varchar(32) not null, "
            + "`value` TEXT not null, "
            + "`timestamp` not null default CURRENT_TIMESTAMP"
            + ");"
            ;

    private static String CREATE_TABLE_OFFLINE_DES_HOME_PAGE_CACHE = "CREATE TABLE " + DatabaseConfig.tableOfflineDesHomepageCache + " ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "`key` varchar(32) not null, "
            + "`value` TEXT not null, "
            + "`timestamp` not null default CURRENT_TIMESTAMP"
            + ");"
            ;

    /**
     * The backticks let `index` be used as a column name even though it is an SQL keyword; `key`
     * in the tables above relies on the same quoting.
     */
    private static String CREATE_TABLE_OFFLINE_FRIEND = "CREATE TABLE " + DatabaseConfig.tableOfflineFriend + " ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "`userid` INTEGER, "
            + "`nickname` varchar(100) not null, "
            + "`section` varchar(32) not null, "
            + "`index` TEXT not null, "
            + "`avatar` varchar(100) not null, "
            + "`badge` int default 0, "
            + "`timestamp` not null default CURRENT_TIMESTAMP"
            + ");"
            ;

    /**
     * One count per user id, defaulting to 0.
     */
    private static String CREATE_TABLE_OFFLINE_FRIEND_CNT = "CREATE TABLE " + DatabaseConfig.tableOfflineFriendCnt + " ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "`userid` INTEGER, "
            + "`cnt` int default 0, "
            + "`timestamp` not null default CURRENT_TIMESTAMP"
            + ");"
            ;

    /**
     * Each row pairs a tourId and an ownerId with a status, a JSON payload, and total and remain
     * counts that default to 0.
     */
    private static String CREATE_TABLE_OFFLINE_TOUR = "CREATE TABLE " + DatabaseConfig.tableOfflineTour + " ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
            + " `tourId` varchar(32) not null, "
            + "`ownerId` varchar(32) not null, "
            + "`status` int default 0, "
            + "`json` TEXT not null, "
            + "`total` int default 0, "
            + "`remain` int default 0, "
            + "`timestamp` not null default CURRENT_TIMESTAMP"
            + ");"
            ;

    /**
     * Uses the same id pair and status as the table above, with one URL per row.
     */
    private static String CREATE_TABLE_OFFLINE_TASK = "CREATE TABLE " + DatabaseConfig.tableOfflineTask + " ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
            + " `tourId` varchar(32) not null, "
            + "`ownerId` varchar(32) not null, "
            + "`status` int default 0, "
            + "`url` TEXT not null, "
            + "`timestamp` not null default CURRENT_TIMESTAMP"
            + ");"
            ;

    private static String CREATE_TABLE_USER_ADDED_POIS = "CREATE TABLE " + DatabaseConfig.tableUserAddedPois + " ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "`key` varchar(32) not null, "
            + "`value` TEXT not null, "
            + "`timestamp` not null default CURRENT_TIMESTAMP"
            + ");"
            ;

    /**
     * Of the id columns, only ownerId is required, and JsonData may not be null, so an insert that
     * omits it fails.
     */
    private static String CREATE_TABLE_TOUR_HEAD_V6 =
            "CREATE TABLE " + DatabaseConfig.tableTourV6 + " ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "type INTEGER ,"
                    + "ownerId varchar(64) not null, " //游记拥有者ID
                    + "tourId varchar(64) , "  //游记ID
                    + "localTourId varchar(64) , "  //本地编辑过的游记草稿ID
                    + "recordId varchar(64) , "  //线上有草稿ID记录ID
                    + "localRecordId varchar(64) , "  //本地有草稿ID记录ID
                    + "priority integer ," //优先级
                    + "mtime varchar(64) ," //游记的最后更新时间
                    + "recmtime varchar(64) ," //record的最后更新时间
                    + "updateTime integer ," //更新时间
                    + "extraclum1 varchar(64) ,"  //辅助字段1
                    + "extraclum2 varchar(64) ,"  //辅助字段2
                    + "extraclum3 varchar(64) ,"  //辅助字段3
                    + "extraclum4 varchar(64) ,"   //辅助字段4
                    + "JsonData TEXT NOT NULL " //json数据
                    + ");";

    /**
     * Shares the id columns of the tour table and adds a status together with an error code and
     * message.
     */
    private static String CREATE_TABLE_OPERATIONS_V6 =
            "CREATE TABLE " + DatabaseConfig.tableTourOperationsV6 + " ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "type INTEGER ," // New,Edit,Dupicate,Collage,Resent,Delete
                    + "ownerId varchar(64) not null, "
                    + "tourId varchar(64) , "
                    + "localTourId varchar(64), "  //本地编辑过的游记草稿ID
                    + "recordId varchar(64) ,"
                    + "localRecordId varchar(64) ,"   //本地有草稿ID记录ID
                    + "status INTEGER , " //0是初始状态，1是开始运行中，2是运行完成，3是运行失败,4运行等待
                    + "errCode INTEGER, "
                    + "errMsg TEXT, "
                    + "priority integer ,"
                    + "updateTime integer ,"
                    + "extraclum1 varchar(64) ,"
                    + "extraclum2 varchar(64) ,"
                    + "extraclum3 varchar(64) ,"
                    + "extraclum4 varchar(64) ,"
                    + "tourJsonData TEXT NOT NULL " + ");";

}
