/*
 * Opens and builds the app's single SQLite file. getInstance lazily creates one helper named by
 * DatabaseConfig.DATABASE_SVNNAME at version VERSION_SVN; SQLiteOpenHelper then calls onCreate on
 * a fresh file to make seven tables, or onUpgrade when the stored version is older, which drops
 * those seven and reruns onCreate. Tour and record data are kept twice, as shadow tables for
 * server copies and local tables carrying local ids and states, alongside sync-state, sticker and
 * offline web-page tables. BaseDataSource subclasses all reach the database through this one
 * helper.
 */
package com.dallarel.storage.datacache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SvnDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Shared by every BaseDataSource through openHelper.
	 */
	private static SvnDatabaseHelper instance;
	
	/**
	 * Private so instances come only from getInstance, which passes a null CursorFactory for
	 * default cursors.
	 */
	private SvnDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * Double-checked creation; the context of the first caller is the one kept, and later contexts
	 * are ignored.
	 */
	public static SvnDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (SvnDatabaseHelper.class) {
				if (instance == null) {
					instance = new SvnDatabaseHelper(context, DatabaseConfig.DATABASE_SVNNAME, null, DatabaseConfig.VERSION_SVN);
				}
			}
		}
		return instance;
	}

	/**
	 * Runs only when the database file does not exist yet, inside the helper's transaction, and
	 * builds the whole schema in one pass.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Shadow tour rows hold tour heads keyed by the server tourId; counters default to 0 and
		// timestamp is filled with CURRENT_TIMESTAMP when an insert leaves it out.
		db.execSQL("CREATE TABLE " + DatabaseConfig.tableShadowTour + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `tourId` INTEGER default 0, `mTime` INTEGER default 0, `mRecTime` INTEGER default 0, `helperRecmtime` INTEGER default 0, `title` varchar(100), `tags` varchar(100), `coverpic` varchar(100), `cntcmt` int default 0, `cntFav` int default 0, `likeCnt` int default 0, `cntMember` int default 0, `isLiked` int default 0, `startdate` varchar(30), `days` varchar(10), `subtype` int default 0, `lastUpdate` varchar(30), `isPrivate` varchar(10), `isTeam` varchar(10), `teamMembers` TEXT, `owner` TEXT, `UUID` varchar(100), `myRole` varchar(5), `syncFlag` int default 0,`viewCnt` int default 0,`displayCities` TEXT,`foreword` TEXT,`picdomain` varchar(100),`priority` int default 0,`cntP` varchar(12),`pcolor` int default 0,`taoProducts` TEXT,`timestamp` not null default CURRENT_TIMESTAMP);");
		// Local tour rows repeat the shadow columns and add localTourId, localMTime, localState
		// and localStateHelper, so a row can be found by localTourId before it has a server
		// tourId, which defaults to 0.
		db.execSQL("CREATE TABLE " + DatabaseConfig.tableLocalTour + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `tourId` INTEGER default 0, `localTourId` INTEGER default 0, `mTime` INTEGER default 0, `localMTime` INTEGER default 0, `localState` int default 0, `mRecTime` INTEGER default 0, `helperRecmtime` INTEGER default 0, `title` varchar(100), `tags` varchar(100), `coverpic` varchar(100), `cntcmt` int default 0, `cntFav` int default 0, `likeCnt` int default 0, `cntMember` int default 0, `isLiked` int default 0, `startdate` varchar(30), `days` varchar(10) default 0, `subtype` int default 0, `lastUpdate` varchar(30), `isPrivate` varchar(10), `isTeam` varchar(10), `teamMembers` TEXT, `owner` TEXT, `UUID` varchar(100), `myRole` varchar(5), `syncFlag` int default 0,`viewCnt` int default 0,`displayCities` TEXT,`foreword` TEXT,`picdomain` varchar(100),`priority` int default 0,`cntP` varchar(12),`pcolor` int default 0,`taoProducts` TEXT,`localStateHelper` int default 0,`timestamp` not null default CURRENT_TIMESTAMP);");
		// Shadow record rows are keyed by the server picid and linked to a tour by tourId; words
		// is NOT NULL, so an insert without it fails.
		db.execSQL("CREATE TABLE " + DatabaseConfig.tableShadowRecord + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `picid` INTEGER default 0, `mTime` INTEGER default 0, `picfile` varchar(100), `words` TEXT not null, `tourId` INTEGER default 0, "
		        + " `time` varchar(100), "
		        + " `lat` double , "
		        + " `lng` double , "
		        + " `latE` double , "
		        + " `lngE` double , "
		        + " `sensor` int , "
		        + " `poi` varchar(100), "
		        + " `cityid`int, "
		        + " `localityid` INTEGER default 0, "
		        + " `country` varchar(100), "
		        + " `province` varchar(100), "
		        + " `city` varchar(100), "
		        + " `district` varchar(100), "
		        + " `newpoiid` varchar(100),"
		        + "`poi_name` varchar(100),"
		        + "`poi_address` varchar(100),"
		        + "`sid` varchar(100),"
		        + "`cntcmt` int, "
		        + " `likeCnt` int, "
		        + " `isLiked` int, "
		        + " `tag` varchar(100), "
		        + " `isPrivate` int, `owner` TEXT, `UUID` varchar(100), `picw`  int default 0, `pich` int default 0, `showState2` int default 0, `manualState` int default 0, `pictime` varchar(100), `picdomain` varchar(100), `picTag` int default 0, `isSticker` int default 0, `sticker_id` INTEGER default 0, `exif` TEXT, `taoProduct` TEXT, `exifTitle` varchar(100), `stickerTags` varchar(100), `stickerTagsArr` TEXT, `extra_json` TEXT, `rotateDegree` int, `video_file_640` varchar(100), `video_file_480` varchar(100), `localVideoPath` varchar(100), `localVideoThumbnailPath` varchar(100), `videoTokenId` varchar(100), `localVideoWidth` int default 0, `localVideoHeight` int default 0, `localVideoDuration` INTEGER default 0, `localVideoCompressLevel` int default 0, `localVideoSize` INTEGER default 0, `localVideoExtra` varchar(100), `timestamp` not null default CURRENT_TIMESTAMP);");
		// Local record rows add localRecordId, localTourId, localState, share flags and helper
		// columns to the shadow layout; localTourId lets a record point at a tour that has no
		// server id yet.
		db.execSQL("CREATE TABLE " + DatabaseConfig.tableLocalRecord + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `picid` INTEGER default 0, `localRecordId` INTEGER default 0, `mTime` INTEGER default 0, `localMTime` INTEGER default 0, `localState` int default 0, `picfile` varchar(100), `words` TEXT not null, `tourId` INTEGER default 0, "
		        + " `localTourId` INTEGER default 0, "
		        + " `time` varchar(100), "
		        + " `lat` double, "
		        + " `lng` double, "
		        + " `latE` double , "
		        + " `lngE` double , "
		        + " `sensor` int , "
		        + " `poi` varchar(100), "
		        + " `cityid` int, "
		        + " `localityid` INTEGER default 0, "
		        + " `country` varchar(100), "
		        + " `province` varchar(100), "
		        + " `city` varchar(100), "
		        + " `district` varchar(100), "
		        + " `newpoiid` varchar(100),"
                + "`poi_name` varchar(100),"
                + "`poi_address` varchar(100),"
                + "`sid` varchar(100),"
		        + "`cntcmt` int, "
		        + " `likeCnt` int, "
		        + " `isLiked` int, "
		        + " `tag` varchar(100), "
		        + " `isPrivate` int, " 
                + " `owner` TEXT, "
		        + "`shareSina` int default 0, "
		        + "`shareQq` int default 0, "
		        + "`shareWx` int default 0, "
		        + " `localPath` varchar(100), "
		        + " `UUID` varchar(100), `picw`  int default 0, `pich` int default 0, `showState2` int default 0, `manualState` int default 0, `pictime` varchar(100), `picdomain` varchar(100), `picTag` int default 0, `isSticker` int default 0, `sticker_id` INTEGER default 0, `exif` TEXT, `taoProduct` TEXT, `exifTitle` varchar(100), `stickerTags` varchar(100), `stickerTagsArr` TEXT, `extra_json` TEXT, `rotateDegree` int, `video_file_640` varchar(100), `video_file_480` varchar(100), `localVideoPath` varchar(100), `localVideoThumbnailPath` varchar(100), `videoTokenId` varchar(100), `localVideoWidth` int default 0, `localVideoHeight` int default 0, `localVideoDuration` INTEGER default 0, `localVideoCompressLevel` int default 0, `localVideoSize` INTEGER default 0, `localVideoExtra` varchar(100), `helperIsEditAddPhoto` int default 0, `helperPicId` INTEGER default 0, `timestamp` not null default CURRENT_TIMESTAMP);");
        // One sync flag per tourId, written by ShadowTourStateDB; like every table here, timestamp
        // has no declared type, which SQLite accepts.
        db.execSQL("CREATE TABLE " + DatabaseConfig.tableShadowTourState + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `tourId` INTEGER default 0, `syncFlag` int default 0, `timestamp` not null default CURRENT_TIMESTAMP);");
	    // Sticker rows mix server fields with localState, localStickerId, uuid and share flags.
	    db.execSQL("CREATE TABLE " + DatabaseConfig.tableSticker + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `sticker_id` INTEGER default 0, `userid` int, `user_score` double, `sys_score` double ,"
	        + "`user` TEXT, `cntZan` int, "
	        + " `cntCmt` int, "
	        + " `lastupdate` varchar(100), "
	        + " `ctime` varchar(100), "
	        + " `picdomain` varchar(100), "
	        + " `pic` varchar(100), "
	        + " `localPics` TEXT, "
	        + "`pics` TEXT, `tags` TEXT, "
	        + "`words` TEXT, "
	        + "`localState` int, "
	        + " `localStickerId` INTEGER, "
	        + " `uuid` varchar(128), "
	        + " `shareSina` int default 0, "
	        + "`shareQq` int default 0, "
	        + "`shareWx` int default 0, "
	        + "`product` TEXT, "
	        + "`timestamp` not null default CURRENT_TIMESTAMP"
	        + ");");
	    
		// OfflineWebviewDB.getTask reads this table by column index, so existing columns must keep
		// their order and new ones go after pgcName.
		db.execSQL("CREATE TABLE " + DatabaseConfig.tableOfflineWebview + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `pgcId` varchar(100), "
		        + " `url` varchar(100), "
		        + " `localPath` varchar(100), "		        
		        + " `state` int, "
		        + " `res` TEXT, "
		        + " `replaceRes` TEXT, "
		        + " `pgcName` varchar(100), "
		        + "`timestamp` not null default CURRENT_TIMESTAMP);");
	}

	/**
	 * Runs inside getWritableDatabase when the stored version is lower than VERSION_SVN;
	 * oldVersion and newVersion are not consulted.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every version change drops all seven tables, including pending local edits, and nothing
		// is carried over.
		db.execSQL("drop TABLE IF EXISTS " + DatabaseConfig.tableShadowTour);
		db.execSQL("drop TABLE IF EXISTS " + DatabaseConfig.tableShadowRecord);
		db.execSQL("drop TABLE IF EXISTS " + DatabaseConfig.tableLocalTour);
		db.execSQL("drop TABLE IF EXISTS " + DatabaseConfig.tableLocalRecord);
		db.execSQL("drop TABLE IF EXISTS " + DatabaseConfig.tableShadowTourState);
        db.execSQL("drop TABLE IF EXISTS " + DatabaseConfig.tableSticker);
        db.execSQL("drop TABLE IF EXISTS " + DatabaseConfig.tableOfflineWebview);
		// Rebuilding through onCreate keeps an upgraded schema identical to a fresh install.
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

}
