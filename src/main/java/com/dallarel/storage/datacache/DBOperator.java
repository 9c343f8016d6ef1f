/*
 * Reads and writes the app's SQLite tables for tours, records and stickers, one statement or
 * transaction per method. "local" tables (localRecord, localTour, localSticker) hold pending
 * operations keyed by ids made from the clock, and "shadow" tables (shadowTour, shadowRecord,
 * shadowTourState) hold server copies keyed by server ids. A worker claims a pending operation by
 * writing LOCK into its localMTime column, then deletes it or unlocks it, and
 * unlockAllDataWhenAppStartup releases leftover claims. A local record reaches its server tour by
 * matching its localTourId, written as a decimal string, against shadowTour.UUID. Most public
 * methods bracket their work with openHelper and closeHelper, and the private cursor readers map
 * columns by position, so their read order must follow each table's column order.
 */
package com.dallarel.storage.datacache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.dallarel.app.module.state.TourState;
import com.dallarel.app.service.SvnApi;
import com.dallarel.config.AppConfig;
import com.dallarel.data.ExifPair;
import com.dallarel.data.LocalReply;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.TeamMember;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.data.map.google.GeoCity;
import com.dallarel.data.map.google.PoiForRecord;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerPic;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.data.svn.RecordMtime;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Eager singleton: the private constructor means every caller shares the one instance from
 * getInstance, and with it the static caches and the record-id counter below.
 */
public class DBOperator extends BaseDataSource {
	public final static String TAG = "DBOperator";

	private static final DBOperator instance = new DBOperator();
	
	private DBOperator() {
		
	}
	
	public static DBOperator getInstance() {
		return instance;
	}
	
	/**
	 * Last id returned by createALocalRecordId; it is static, so the no-repeat rule holds across
	 * every caller in the process.
	 */
	static long oldUUID = 0;
	/**
	 * Value written to the localMTime column of localRecord and localTour to mark a row as
	 * claimed. Only this exact value counts as locked; the checks use != LOCK, so UNLOCK or any
	 * other stored value leaves a row free to claim.
	 */
	private static int LOCK = 1;
	private static int UNLOCK = 0;
	
	/**
	 * 取出指定状态的本地记录操作；状态31直接返回第一条，其他状态返回第一条未锁定的并将其锁定
	 * 
	 * @param opType
	 * @return
	 */
	public LocalReply getRecordOpByType(int opType) {
		// If the query finds no row, neither branch below sets the reply, so it is returned as
		// LocalReply's constructor left it; a caller can tell this apart from the ans 1 "all
		// locked" case.
		LocalReply reply = new LocalReply();
		
		openHelper();
		// Ascending localRecordId means the smallest id is tried first, which for ids from
		// createALocalRecordId is the earliest created.
		String sql = "SELECT * FROM localRecord WHERE localState = '" + opType + "' ORDER BY `localRecordId` ASC";
		Cursor cur = db.rawQuery(sql, null);
		int cnt = 0;
		boolean foundOneUnlockOp = false;
		try {
			if (cur != null && cur.moveToFirst()) {
				do {
					Record recordOp = getALocalRecordByCur(cur);

					// State 31 returns the first row whether or not it is locked, and it breaks
					// before cnt is incremented, so the all-locked answer below can never be
					// produced for this type.
					if (opType == 31) {
						// A row with no server tour id has its localTourId looked up as a
						// shadowTour UUID. On a match only the returned object switches to the
						// server id; the stored row is not updated. Example: localTourId 1700 and
						// a shadow tour with UUID "1700" and tourId 88 give tourid 88 and
						// localTourId 0.
						if (recordOp.tourid == 0) {
							String strUUID = String.valueOf(recordOp.localTourId);
							long tourId = getShaodwTourIdByTourUUID(strUUID);
							if (tourId > 0) {
								recordOp.localTourId = 0;
								recordOp.tourid = tourId;
							}
						}
						
						reply.setAns(0);
						reply.setObj(recordOp);
						break;
					}
					// cnt counts the rows visited, including the one that gets claimed, so it is
					// above zero whenever any non-31 row exists.
					cnt++;
					// The first row whose localMTime is not LOCK is claimed by writing LOCK before
					// it is returned, so a later call skips it. Example: rows 5 (locked) and 6
					// (free) give cnt 2, and row 6 is locked and returned.
					if (recordOp.localMTime != LOCK) {
						foundOneUnlockOp = true;
						long tmpLocalRecordId = recordOp.localRecordId;
						ContentValues cv = new ContentValues();
						cv.put("localMTime", LOCK);
						// The update is keyed by localRecordId and runs while the cursor is still
						// open; the loop breaks right after it, so the cursor is not read again.
						db.update("localRecord", cv, "localRecordId = '" + tmpLocalRecordId + "'", null);
						
						reply.setAns(0);
						reply.setObj(recordOp);
						break;
					}
				} while (cur.moveToNext());
			}
		} finally {
			// The cursor and helper are released in finally, so a failure while reading a row
			// still closes both before the exception leaves the method.
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}

		// 有操作但全部被锁定
		if (cnt > 0 && foundOneUnlockOp == false) {
			// Ans 1 with a null object tells the caller that work of this type exists but is all
			// claimed, so the caller should not treat the table as empty.
			reply.setAns(1);
			reply.setObj(null);
		}
		logCall("getRecordOpByType", "type=" + opType + "[" + reply.logInfo() + "]");
		return reply;
	}
	
	/**
	 * Inserts the record's local content values as a new localRecord row, which starts unlocked
	 * unless those values say otherwise.
	 */
	public int addRecordOp(Record record) {
		openHelper();
		ContentValues cv = record.getContentValuesLocal();
		long res = db.insert("localRecord", null, cv);
		closeHelper();
		
		logCall("addRecordOp", record.logInfo() + "[" + res + "]");
		
		// insert returns the new row id or -1 on failure, so success maps to 0 and failure to -1.
		return res > 0 ? 0 : (int) res;
	}
	
	/**
	 * Only a positive localRecordId deletes anything; otherwise nothing is touched and 0 is
	 * returned. The return is the number of rows removed.
	 */
	public int deleteRecordOp(Record recordOp) {
		int res = 0;
		long localRecordId = recordOp.localRecordId;
		if (localRecordId > 0) {
			openHelper();
			res = db.delete("localRecord", "localRecordId = '" + localRecordId + "'", null);
			closeHelper();
			logCall("deleteRecordOp", recordOp.logInfo() + "[" + res + "]");
		} else {
			logCall("deleteRecordOp", recordOp.logInfo() + "[0]");
		}
		
		return res;
	}

	/**
	 * Stores the single saved record kept in state 31, resolving its server tour id first the same
	 * way getRecordOpByType does for that state.
	 */
	public int addSaveRecordOp(Record op) {
		
		
		openHelper();
		// 游记id为0时，尝试换成服务器游记id
		if (op.tourid == 0) {
			String strUUID = String.valueOf(op.localTourId);
			// This lookup needs the helper already open, which the openHelper call above provides.
			long tourId = getShaodwTourIdByTourUUID(strUUID);
			if (tourId > 0) {
				op.localTourId = 0;
				op.tourid = tourId;
			}
		}
		// Every state-31 row is removed, not just one matching op, so repeated saves replace each
		// other rather than pile up.
		db.delete("localRecord", "localState = '31'", null); // 先删除数据库中的原纪录
		ContentValues cv = op.getContentValuesLocal();
		long res1 = db.insert("localRecord", null, cv);
		closeHelper();
		logCall("addSaveRecordOp", op.logInfo() + "[" + res1 + "]");
		
		// Returns -1 only when the insert fails; the count of rows deleted above is logged but not
		// returned.
		return res1 == -1 ? -1 : 0;
	}
	
	public int clearSavedRecordOp() {
		openHelper();
		// Returns how many state-31 rows were removed, 0 when none were stored.
		int res = db.delete("localRecord", "localState = '31'", null);
		closeHelper();
		logCall("clearSavedRecordOp", "[" + res + "]");
		return res;
	}

	/**
	 * Sets LOCK without checking the row's current value; returns the rows updated, which is 0
	 * when no row has this localRecordId.
	 */
	public int lockRecordOp(long recordUUID) {
		openHelper();
		ContentValues cv = new ContentValues();
		cv.put("localMTime", LOCK);
		int res = db.update("localRecord", cv, "localRecordId = '" + recordUUID + "'", null);
		closeHelper();
		logCall("lockRecordOp", "id=" + recordUUID + "[" + res + "]");
		
		return res;
	}
	
	public void unlockRecordOp(long recordUUID) {
		// A non-positive id is only logged, and the helper is never opened in that branch.
		if (recordUUID > 0) {
			openHelper();
			ContentValues cv = new ContentValues();
			cv.put("localMTime", UNLOCK);
			int res = db.update("localRecord", cv, "localRecordId = '" + recordUUID + "'", null);
			logCall("unlockRecordOp", "id=" + recordUUID + "[" + res + "]");
			closeHelper();
		} else {
			logCall("unlockRecordOp", "id=" + recordUUID + "[invalid]");
		}
	}

	/**
	 * Returns null when no localRecord row has this id; otherwise it returns the first match
	 * mapped by getALocalRecordByCur.
	 */
	public Record getRecordOp(long localRecordId) {
		openHelper();
		Record recordOp = null;
		String sql = "SELECT * FROM localRecord WHERE localRecordId = '" + localRecordId + "'";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				recordOp = getALocalRecordByCur(cur);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		
		logCall("getRecordOp", "lid=" + localRecordId + "[" + (recordOp == null ? "0]" : "1]"));
		return recordOp;
	}

	/**
	 * 获取本地游记的个数（localTour+shadowTour）
	 * 
	 * @return
	 */
	public int getLocalShadowTourSize() {
		// Sums two separate counts, for example 2 localTour rows and 5 shadowTour rows give 7.
		openHelper();
		int res = 0;
		//获取localTour中的个数
		String sql = "SELECT COUNT(id) FROM localTour";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				res = cur.getInt(0);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		//获取shadowTour的个数
		sql = "SELECT COUNT(id) FROM shadowTour";
		cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				res += cur.getInt(0);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return res;
	}
	

	
	/**
	 * localRecord添加操作的个数
	 * 
	 * @return
	 */
	public int getAddOpCnt() {
		// Counts localRecord rows whose localState is 1; the result is 0 when the cursor yields no
		// row.
		openHelper();
		int res = 0;
		String sql = "SELECT COUNT(localRecordId) FROM localRecord WHERE localState = '1'";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				res = cur.getInt(0);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		
		return res;
	}

	/**
	 * localRecord表中除状态31外是否没有操作
	 * 
	 * @return
	 */
	public boolean isLocalRecordOpEmpty() {
		openHelper();
		boolean isEmpty = false;
		// State-31 rows are left out, so a table holding only the saved record still counts as
		// empty; if the cursor yields no row, isEmpty stays false.
		String sql = "SELECT COUNT(*) FROM localRecord WHERE localState != '31'";
		Cursor cur = db.rawQuery(sql, null);
		if (cur != null && cur.moveToFirst()) {
			if (cur.getInt(0) == 0) isEmpty = true;
			else isEmpty = false;
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		closeHelper();
		
		logCall("isLocalRecordOpEmpty", "[" + isEmpty + "]");
		
		return isEmpty;
	}

	/**
	 * 产生本地记录id，为了确定顺序，尽量id大点，考虑到有些添加操作可能同时触发
	 * @return
	 */
	public long createALocalRecordId() {
		// Ids follow the clock but never repeat or go backwards within the process. Example: two
		// calls in the same millisecond 1000 return 1000 and then 1001, because the second call
		// sees oldUUID 1000 >= 1000.
		long uuid = System.currentTimeMillis();
		if (oldUUID >= uuid) uuid = oldUUID + 1;
		oldUUID = uuid;
		
		logCall("createALocalRecordId", "[" + uuid + "]");
		return uuid;
	}


	/**
	 * 删除某个本地游记下的所有本地操作
	 * 
	 * @param localTourId
	 * @return
	 */
	public int deleteRecordsOpByLocalTourId(long localTourId) {
		// -1 marks a non-positive localTourId that was never queried, as distinct from 0 rows
		// deleted.
		int res = -1;
		if (localTourId > 0) {
			openHelper();
			res = db.delete("localRecord", "localTourId = '" + localTourId + "'", null);
			closeHelper();
		}
		
		logCall("deleteRecordsOpByLocalTourId", "lid" + localTourId + "[" + res + "]");
		return res;
	}

	/**
	 * 删除某个游记下的所有本地操作
	 * 
	 * @param shadowTourId
	 * @return
	 */
	public int deleteRecordsOpByShadowTourId(long shadowTourId) {
		openHelper();
		// Matches on the tourId column, so local records still filed under a localTourId with
		// tourId 0 are not removed.
		int res = db.delete("localRecord", "tourId = '" + shadowTourId + "'", null);
		closeHelper();
		
		logCall("deleteRecordsOpByShadowTourId", "id" + shadowTourId + "[" + res + "]");
		return res;
	}
	
	/**
	 * localRecord中tourId=0表示是本地游记下的操作，
	 * 若shadowTour中已有对应UUID的游记，则把这些操作的tourId更新为该游记id
	 */
	public void updateLocalTourIdToShadowTourId() {
		// Moves every localRecord row that has no server tour id onto its server tour once
		// shadowTour holds a tour whose UUID equals the row's localTourId.
		int cnt = 0;
		String log = "";
		
		openHelper();
		// GROUP BY returns each distinct localTourId once, so there is one shadowTour lookup per
		// local tour rather than per row.
		String sql = "SELECT localTourId FROM localRecord WHERE tourId = '0' GROUP BY `localTourId`";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				do {
					long localTourId = cur.getLong(0);
					// The local tour id is compared as its decimal string: localTourId 1700
					// matches a shadowTour UUID of "1700".
					String UUID = "" + localTourId;
					//从shadowTour中查询是否有对应的
					long tourId = 0;
					// The inner cursor is opened and closed while the outer cursor stays open;
					// limit 1 takes the first matching shadow tour.
					Cursor cur1 = db.rawQuery("SELECT tourId FROM shadowTour WHERE UUID = '" + UUID + "' limit 1", null);
					if (cur1 != null && cur1.moveToFirst()) tourId = cur1.getLong(0);
					if (cur1 != null && !cur1.isClosed()) {
						cur1.close();
					}
					
					if (tourId > 0) {
						cnt++;
						ContentValues cv = new ContentValues();
						cv.put("tourId", tourId);
						log += (UUID + "->" + tourId + " ");
						
						// The update is keyed only by localTourId, so it also sets tourId on rows
						// of that local tour that already had one; localTourId itself is left in
						// place.
						db.update("localRecord", cv, "localTourId = '" + localTourId + "'", null);
					}
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		
		logCall("updateLocalTourIdToShadowTourId", "[tours=" + cnt + log + "]");
	}
	
	/**
	 * 若shadowTour中已有该本地游记UUID对应的游记，则把其下操作的tourId更新为该游记id
	 */
	public void updateLocalTourIdToShadowTourId(long localTourId) {
		// Does the same lookup and update as the no-argument version for one local tour; cnt ends
		// at 1 on a match, otherwise 0.
		int cnt = 0;
		
		openHelper();
		try {
			String UUID = "" + localTourId;
			//从shadowTour中查询是否有对应的
			long tourId = 0;
			Cursor cur1 = db.rawQuery("SELECT tourId FROM shadowTour WHERE UUID = '" + UUID + "' limit 1", null);
			if (cur1 != null && cur1.moveToFirst()) tourId = cur1.getLong(0);
			if (cur1 != null && !cur1.isClosed()) {
				cur1.close();
			}
			
			if (tourId > 0) {
				cnt++;
				ContentValues cv = new ContentValues();
				cv.put("tourId", tourId);
				db.update("localRecord", cv, "localTourId = '" + localTourId + "'", null);
			}
			logCall("updateLocalTourIdToShadowTourId", "lid=" + localTourId + "[" + tourId + "]");
		} finally {
			closeHelper();
		}
	}
	
	/**
	 * 找出本地游记对应的服务器游记id，没有则返回0
	 */
	public long getTourIdForRecordByLocalTourId(long localTourId) {
		// Zero is answered without touching the database, since 0 never stands for a local tour
		// here.
		if (localTourId == 0) {
			logCall("getTourIdForRecordByLocalTourId", "lid=" + localTourId);
			return 0;
		}
		long id = 0;
		openHelper();
		String UUID = "" + localTourId;
		Cursor cur = db.rawQuery("SELECT tourId FROM shadowTour WHERE UUID = '" + UUID + "' limit 1", null);
		try {
			if (cur != null && cur.moveToFirst()) {
				id = cur.getLong(0);
				logCall("getTourIdForRecordByLocalTourId", "lid=" + localTourId + "[" + id + "]");
			} else {
				logCall("getTourIdForRecordByLocalTourId", "lid=" + localTourId);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		return id;
	}
	
	/**
	 * 获取该游记对应的本地记录
	 */
	public List<Record> getLocalRecordsByShadowTourId(long shadowTourId) {
		String log = "id=" + shadowTourId;
		logCall("getLocalRecordsByShadowTourId", log);
		// The remap runs first so records of a local tour whose server copy now exists already
		// carry this tourId and are included by the query below.
		updateLocalTourIdToShadowTourId();
		
		List<Record> records = new ArrayList<Record>();
		openHelper();
		// The state-31 saved record is excluded even when it belongs to this tour.
		String sql = "SELECT * FROM localRecord WHERE tourId = '" + shadowTourId + "' AND localState <> '31'";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				do {
					Record recordOp = getALocalRecordByCur(cur);
					records.add(recordOp);
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		log = "id=" + shadowTourId + "[" + records.size() + "]";
		logCall("getLocalRecordsByShadowTourId-s", log);
		
		return records;
	}
	
	/**
	 * No remap happens here. Rows already moved to a server tour still match, because the remap
	 * sets tourId but keeps localTourId.
	 */
	public List<Record> getLocalRecordsByLocalTourId(long localTourId) {
		List<Record> records = new ArrayList<Record>();
		openHelper();
		String sql = "SELECT * FROM localRecord WHERE localTourId = '" + localTourId + "' AND localState <> '31'";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				do {
					Record recordOp = getALocalRecordByCur(cur);
					records.add(recordOp);
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		String log = "lid=" + localTourId + "[" + records.size() + "]";
		logCall("getLocalRecordsByShadowTourId", log);
		
		return records;
	}

	/**
	 * Uses a bound argument instead of string concatenation, and does not call openHelper, so db
	 * must already be open when this is called.
	 */
	public Record getShadowRecordByUUID(String strUUID) {
		Record shadowRecord = null;
		String sql = "SELECT * FROM shadowRecord WHERE UUID = ?";
		Cursor cur = db.rawQuery(sql, new String[] { String.valueOf(strUUID) });
		try {
			if (cur != null && cur.moveToFirst()) {
				shadowRecord = getAShadowRecordByCur(cur);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		String log = "lid=" + strUUID + "[" + (shadowRecord == null ? "null" : shadowRecord.logInfo()) + "]";

		logCall("getShadowRecordByUUID", log);
		
		return shadowRecord;
	}
	
	public Record getShadowRecord(long recordId) {
		openHelper();
		Record record = null;
		// picid identifies a shadow record; only the first matching row is mapped, and null is
		// returned when there is none.
		String sql = "SELECT * FROM shadowRecord WHERE picid = '" + recordId + "'";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				record = getAShadowRecordByCur(cur);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		
		String log = "id=" + recordId + "[" + (record == null ? "null" : record.logInfo()) + "]";
		logCall("getShadowRecord", log);
		
		return record;
	}
	
	public Record getShadowRecordByRecordUUID(long recordUUID) {
		String strUUID = String.valueOf(recordUUID);
		openHelper();
		Record record = null;
		// The numeric UUID is compared as its decimal string against the UUID column.
		String sql = "SELECT * FROM shadowRecord WHERE UUID = '" + strUUID + "'";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				record = getAShadowRecordByCur(cur);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		
		String log = "lid=" + recordUUID + "[" + (record == null ? "null" : record.logInfo()) + "]";
		logCall("getShadowRecordByRecordUUID", log);
		
		return record;
	}

	public List<Record> getShadowRecords(long tourId) {
		openHelper();
		List<Record> records = new ArrayList<Record>();
		// Records come back in ascending picid order; a tour with no rows gives an empty list, not
		// null.
		String sql = "SELECT * FROM shadowRecord WHERE tourId = '" + tourId + "' ORDER BY `picid` ASC";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				do {
					Record record = getAShadowRecordByCur(cur);
					records.add(record);
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		
		logCall("getShadowRecords", "id=" + tourId + "[" + records.size() + "]");
		return records;
	}

	public List<String> getShadowTourCoverPics(long tourId) {
		openHelper();
		List<String> pic = new ArrayList<String>();
		// Only the picfile column is read, in picid order, so the first entry is the lowest-picid
		// picture.
		String sql = "SELECT picfile FROM shadowRecord WHERE tourId = '" + tourId + "' ORDER BY `picid` ASC";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				do {
					String picFile = cur.getString(0);
					// Null and whitespace-only file names are skipped, so the list can be shorter
					// than the tour's record count.
					if (picFile != null && !picFile.trim().equals("")) {
						pic.add(picFile);
					}
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		
		logCall("getShadowTourCoverPics", "id=" + tourId + "[" + pic.size() + "]");
		return pic;
	}

	
	/**
	 * Replaces a record by deleting its picid and inserting it again. When nothing was deleted,
	 * the delete count 0 is returned and no insert happens, so editing an absent record is a
	 * no-op; compare updateShadowRecord, which always inserts.
	 */
	public int editShadowRecord(Record record) {
		logCall("editShadowRecord", record.logInfo());
				
		long recordId = record.picid;
		int res = deleteShadowRecord(recordId);
		if (res <= 0) return res;
		
		res = addShadowRecord(record);
		return res;
	}

	/**
	 * Returns 0 when the insert succeeds and -1 when it fails.
	 */
	public int addShadowRecord(Record record) {
		openHelper();
		ContentValues cv = record.getContentValuesShadow();
		long res = db.insert("shadowRecord", null, cv);
		closeHelper();
		
		logCall("addShadowRecord", record.logInfo() + "[" + res + "]");
		return res == -1 ? -1 : 0;
	}

	public int deleteShadowRecord(long recordId) {
		openHelper();
		// Returns the number of rows whose picid matched; 0 when the record was absent.
		int res = db.delete("shadowRecord", "picid = '" + recordId + "'", null);
		closeHelper();
		
		logCall("deleteShadowRecord", "id=" + recordId + "[" + res + "]");
		return res;
	}

	public int deleteShadowRecords(long tourId) {
		openHelper();
		// Clears every shadow record of the tour and returns how many were removed.
		int res = db.delete("shadowRecord", "tourId = '" + tourId + "'", null);
		closeHelper();
		
		logCall("deleteShadowRecords", "tid=" + tourId + "[" + res + "]");
		return res;
	}

	/**
	 * 删除游记原有的shadowRecord后批量插入该游记的记录
	 * 
	 * @param tour
	 * @return
	 */
	public int updateShadowRecords(Tour tour) {
		// The tour's shadow records are replaced by the array it carries; the return value is the
		// number of old rows deleted, not the number inserted.
		logCall("updateShadowRecords", tour.logInfo());
				
		long tourId = tour.id;
		// The delete runs before and outside the transaction below, so if an insert fails the
		// rollback restores none of the deleted rows.
		int res = deleteShadowRecords(tourId);
		
		List<Record> records = (tour.records == null) ? null : Arrays.asList(tour.records);
		
		openHelper();
		// With a null or empty records array the method only deletes, leaving the tour with no
		// shadow records.
		if (records != null && records.size() > 0) {
			// InsertHelper compiles one insert statement for shadowRecord and reuses it for every
			// row.
			DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "shadowRecord");

			try {
				// 关闭同步并在一个事务中批量插入
				db.execSQL("PRAGMA synchronous=OFF");
		        // Locking and synchronous writes are relaxed only for this batch; the finally
		        // block turns both back on whether or not the loop fails.
		        db.setLockingEnabled(false);
		        // All rows go in one transaction, so either every record is stored or, after an
		        // exception, none of them are.
		        db.beginTransaction();
		    	// Column indexes are looked up once before the loop; each bind must use the index
		    	// of the column it names, and new shadowRecord columns need an index here and a
		    	// bind below.
		    	final int c1 = ih.getColumnIndex("picid");
		    	final int c2 = ih.getColumnIndex("mTime");
		    	final int c3 = ih.getColumnIndex("picfile");
		    	final int c4 = ih.getColumnIndex("words");
		    	final int c5 = ih.getColumnIndex("tourId");
		    	final int c6 = ih.getColumnIndex("time");
		    	final int c61 = ih.getColumnIndex("cntcmt");
		    	final int c7 = ih.getColumnIndex("likeCnt");
		    	final int c8 = ih.getColumnIndex("isLiked");
		    	final int c9 = ih.getColumnIndex("tag");
		    	final int c91 = ih.getColumnIndex("isPrivate");

		    	final int c10 = ih.getColumnIndex("lat");
		    	final int c11 = ih.getColumnIndex("lng");
		    	final int c111 = ih.getColumnIndex("latE");
		    	final int c112 = ih.getColumnIndex("lngE");
		    	final int c113 = ih.getColumnIndex("sensor");
		    	final int c12 = ih.getColumnIndex("poi");
		    	final int c13 = ih.getColumnIndex("cityid");
		    	final int c13_1 = ih.getColumnIndex("localityid");
		    	final int c14 = ih.getColumnIndex("country");
		    	final int c15 = ih.getColumnIndex("province");
		    	final int c16 = ih.getColumnIndex("city");
		    	final int c17 = ih.getColumnIndex("district");
		    	final int c18 = ih.getColumnIndex("owner");
		    	final int c19 = ih.getColumnIndex("UUID");
		    	final int c20 = ih.getColumnIndex("picw");
		    	final int c21 = ih.getColumnIndex("pich");
		    	final int c22 = ih.getColumnIndex("showState2");
		    	final int c22_1 = ih.getColumnIndex("manualState");
		    	final int c23 = ih.getColumnIndex("pictime");
		    	final int c24 = ih.getColumnIndex("picdomain");
		    	final int c25 = ih.getColumnIndex("newpoiid");
		    	final int poiNameColumn = ih.getColumnIndex("poi_name");
		    	final int poiAddressColumn = ih.getColumnIndex("poi_address");
		    	final int c25_1 = ih.getColumnIndex("sid");
		    	
		    	final int c26 = ih.getColumnIndex("picTag");
				final int c27 = ih.getColumnIndex("isSticker");
				final int c27_1 = ih.getColumnIndex("sticker_id");
				final int c27_2 = ih.getColumnIndex("exif");
				final int c28 = ih.getColumnIndex("taoProduct");
				final int c29 = ih.getColumnIndex("exifTitle");
				final int c30 = ih.getColumnIndex("stickerTags");
				final int c30_1 = ih.getColumnIndex("stickerTagsArr");				
				final int c30_2 = ih.getColumnIndex("extra_json");
				final int c30_3 = ih.getColumnIndex("rotateDegree");
				final int c31 = ih.getColumnIndex("video_file_640");
				final int c31_1 = ih.getColumnIndex("video_file_480");
				final int c31_2 = ih.getColumnIndex("localVideoPath");
				final int c31_3 = ih.getColumnIndex("localVideoThumbnailPath");
				final int c31_4 = ih.getColumnIndex("videoTokenId");
				final int c31_5 = ih.getColumnIndex("localVideoWidth");
				final int c31_6 = ih.getColumnIndex("localVideoHeight");
				final int c31_7 = ih.getColumnIndex("localVideoDuration");
				final int c31_8 = ih.getColumnIndex("localVideoCompressLevel");
				final int c31_9 = ih.getColumnIndex("localVideoSize");
				final int c31_10 = ih.getColumnIndex("localVideoExtra");
		        
				for (int i = 0; i < records.size(); i++) {
					Record r = records.get(i);

					// prepareForInsert clears the previous row's bindings, so a column not bound
					// for this row is stored as NULL, for example localityid when the location has
					// no city.
					ih.prepareForInsert();

					ih.bind(c1, r.picid);
					ih.bind(c2, r.mtime);
					ih.bind(c3, r.picfile);
					ih.bind(c4, r.words);
					ih.bind(c5, r.tourid);
					ih.bind(c61, r.cntcmt);
					ih.bind(c6, r.timestamp);
					ih.bind(c7, r.likeCnt);
					ih.bind(c8, r.isLiked ? 1 : 0);
					ih.bind(c9, r.tag);
					ih.bind(c91, r.isPrivate);
					
					if (r.location != null) {
						ih.bind(c10, r.location.lat);
						ih.bind(c11, r.location.lng);
						ih.bind(c111, r.location.latE);
						ih.bind(c112, r.location.lngE);
						ih.bind(c113, r.location.sensor);
						
						// The poi column and poi_name both get the POI name; an empty string
						// stands in when there is no POI.
						ih.bind(c12, r.location.poi == null ? "" : r.location.poi.name);
						ih.bind(c25, r.location.newpoiid == null ? "" : r.location.newpoiid);
						if (r.location.poi != null) {
							ih.bind(poiNameColumn, r.location.poi.name);
							ih.bind(poiAddressColumn, r.location.poi.address);
						} else {
							ih.bind(poiNameColumn, "");
							ih.bind(poiAddressColumn, "");
						}
						ih.bind(c25_1, r.location.sceneryid);

						// Without a city, cityid is stored as 0 and the name parts as empty
						// strings.
						if (r.location.city != null) {
							ih.bind(c13, r.location.city.cityid);
							ih.bind(c13_1, r.location.city.localityid);
							ih.bind(c14, r.location.city.country);
							ih.bind(c15, r.location.city.province);
							ih.bind(c16, r.location.city.city);
							ih.bind(c17, r.location.city.district);
						} else {
							ih.bind(c13, 0);
							ih.bind(c14, "");
							ih.bind(c15, "");
							ih.bind(c16, "");
							ih.bind(c17, "");
						}
					} else {
						// 无位置时经纬度写1000.0，读取时据此判断
						ih.bind(c10, AppConfig.NO_LOCATION);
						ih.bind(c11, AppConfig.NO_LOCATION);
						ih.bind(c111, AppConfig.NO_LOCATION);
						ih.bind(c112, AppConfig.NO_LOCATION);
						ih.bind(c113, 0);
						
						ih.bind(c12, "");
						ih.bind(c25, "");
						ih.bind(poiNameColumn, "");
						ih.bind(poiAddressColumn, "");
						// A record without a location gets the no-location coordinates, sensor 0,
						// sceneryid 0 and empty place strings.
						ih.bind(c25_1, 0);
						ih.bind(c13, 0);
						ih.bind(c14, "");
						ih.bind(c15, "");
						ih.bind(c16, "");
						ih.bind(c17, "");
						ih.bind(c24, "");
					}
					
					// The owner is stored as JSON, serialized once per user id and reused from
					// ownerCache for later records of the same owner.
					SimpleUser u = r.getOwner();
					if (u != null) {
						Long userId = u.userid; 
						if (!ownerCache.containsKey(userId)) {
							String ownerJson = GsonUtil.toGson(u);
							ownerCache.put(userId, ownerJson);
						}
						ih.bind(c18, ownerCache.get(userId));
					} else {
						ih.bind(c18, "");
					}
					
					// The record's UUID2 field is what goes into the table's UUID column;
					// getAShadowRecordByCur reads it back into UUID2.
					ih.bind(c19, r.UUID2);
					ih.bind(c20, r.picw);
					ih.bind(c21, r.pich);
					ih.bind(c22, r.showState2);
					ih.bind(c22_1, r.manualState);
					ih.bind(c23, r.pictime);
					ih.bind(c24, r.picdomain);
					ih.bind(c26, r.picTag);
					ih.bind(c27, r.isSticker);
					ih.bind(c27_1, r.sticker_id);
					// Exif pairs, the product and sticker tags are stored as JSON, and an empty
					// string is used when the value is null or the array has length zero.
					ExifPair[] exifPair = r.getExif();
					if (null != exifPair && 0 != exifPair.length) {
						String exifGson = SvnApi.toGson(exifPair);
						ih.bind(c27_2, exifGson);						
					} else {
						ih.bind(c27_2, "");
					}
					
					TaoProduct taoProduct = r.getProduct();
					if (taoProduct == null) {
						ih.bind(c28, "");
					} else {	
						String taoProductGson = SvnApi.toGson(taoProduct);
						ih.bind(c28, taoProductGson);						
					} 
					ih.bind(c29, r.exifTitle);
					ih.bind(c30, r.stickerTags);
					StickerTag[] stickerTag = r.getStickerTagsArr();
					if (null != stickerTag && 0 != stickerTag.length) {
						String stickerTagGson = SvnApi.toGson(stickerTag);
						ih.bind(c30_1, stickerTagGson);						
					} else {
						ih.bind(c30_1, "");
					}					
					ih.bind(c30_2, r.extraJson);
					ih.bind(c30_3, r.rotateDegree);
					ih.bind(c31, r.video_file_640);
					ih.bind(c31_1, r.video_file_480);
					ih.bind(c31_2, r.localVideoPath);
					ih.bind(c31_3, r.localVideoThumbnailPath);
					ih.bind(c31_4, r.videoTokenId);
					ih.bind(c31_5, r.localVideoWidth);
					ih.bind(c31_6, r.localVideoHeight);
					ih.bind(c31_7, r.localVideoDuration);
					ih.bind(c31_8, r.localVideoCompressLevel);
					ih.bind(c31_9, r.localVideoSize);
					ih.bind(c31_10, r.localVideoExtra);

					// Each execute inserts one row with the current bindings; rows are only
					// committed when the transaction ends successfully.
					ih.execute();
				}
	            // Reached only when every insert in the loop ran without throwing; endTransaction
	            // commits only in that case.
	            db.setTransactionSuccessful();
			} finally {
		        // endTransaction rolls back when setTransactionSuccessful was not reached, and the
		        // lock and sync settings are then restored.
		        db.endTransaction();
		        db.setLockingEnabled(true);
		        db.execSQL("PRAGMA synchronous=NORMAL");
		        ih.close();
		    }
		}
		closeHelper();
		
		return res;
	}

	/**
	 * Writes each entry's mtime onto the shadow record with the same picid, logging once per
	 * entry; it uses db without openHelper, so the caller must have it open, and it always returns
	 * 0.
	 */
	public int updateShadowRecordsMtimes(List<RecordMtime> times) {
		if (times != null && times.size() > 0) {
			for (RecordMtime m : times) {
				ContentValues cv = new ContentValues();
				cv.put("mTime", m.mtime);
				int res = db.update("shadowRecord", cv, "picid = '" + m.picid + "'", null);
				
				logCall("updateShadowRecordsMtimes", times == null ? "null" : ("" + times.size() + "[" + res + "]"));
			}
		}
		
		logCall("updateShadowRecordsMtimes", times == null ? "null" : ("" + times.size() + "[" + 0 + "]"));
		return 0;
	}
	
	/**
	 * Unlike editShadowRecord, the insert runs whether or not the delete found a row, so this also
	 * adds a record that was not stored before.
	 */
	public int updateShadowRecord(Record record) {
		logCall("updateShadowRecord", record.logInfo());
				
		long recordId = record.picid;
		deleteShadowRecord(recordId);
		return addShadowRecord(record);
	}

	// 批量插入时按用户id缓存owner的json
	private static Hashtable<Long, String> ownerCache = new Hashtable<Long, String>();
	
	/**
	 * Maps the concatenated user ids of a tour's team members to their JSON; unlike ownerCache it
	 * is not reset per batch, so entries persist across calls.
	 */
	private static Hashtable<String, String> memberCache = new Hashtable<String, String>();
	
	/**
	 * synchronized, so two batches on this instance can't interleave their transactions or their
	 * use of ownerCache; a null or empty list returns 0 before the database is opened.
	 */
	public synchronized int batchInsertTours(List<Tour> tourHeads) {
		if (tourHeads == null || tourHeads.size() == 0) return 0;
		
		// ownerCache is replaced at the start of each batch, so owner JSON is reused only within
		// one batch and within later updateShadowRecords calls.
		ownerCache = new Hashtable<Long, String>();
		logCall("batchInsertTours", "" + tourHeads.size());
		
		openHelper();
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "shadowTour");
		
        try{
			db.execSQL("PRAGMA synchronous=OFF");
	        db.setLockingEnabled(false);
	        db.beginTransaction();
			// Each position in this array is referenced by number below, so inserting a column in
			// the middle shifts every later columns[...] index.
			final int[] columns = {
					ih.getColumnIndex("tourId"),
			    	ih.getColumnIndex("mTime"),
			    	ih.getColumnIndex("mRecTime"),
			    	ih.getColumnIndex("helperRecmtime"),
			    	ih.getColumnIndex("title"),
			    	ih.getColumnIndex("tags"),
			    	ih.getColumnIndex("coverpic"),
			    	ih.getColumnIndex("cntcmt"),
			    	ih.getColumnIndex("cntFav"),
			    	ih.getColumnIndex("likeCnt"),
			    	ih.getColumnIndex("cntMember"),
			    	ih.getColumnIndex("isLiked"),
			    	ih.getColumnIndex("startdate"),
			    	ih.getColumnIndex("days"),
			    	ih.getColumnIndex("subtype"),
			    	
			    	ih.getColumnIndex("lastUpdate"),
			    	ih.getColumnIndex("isPrivate"),
			    	ih.getColumnIndex("isTeam"),
			    	ih.getColumnIndex("teamMembers"),
			    	ih.getColumnIndex("owner"),
			    	
			    	ih.getColumnIndex("UUID"),
			    	ih.getColumnIndex("myRole"),
			    	ih.getColumnIndex("syncFlag"),
			    	
			    	ih.getColumnIndex("viewCnt"),
			    	ih.getColumnIndex("displayCities"),
			    	ih.getColumnIndex("foreword"),
			    	ih.getColumnIndex("picdomain"),
			    	ih.getColumnIndex("priority"),
			    	ih.getColumnIndex("cntP"),
			    	ih.getColumnIndex("pcolor"),
			    	ih.getColumnIndex("taoProducts"),
			};
			
			for (Tour tourHead : tourHeads) {
				ih.prepareForInsert();
				
				ih.bind(columns[0], tourHead.id);
		    	ih.bind(columns[1], tourHead.mtime);
		    	// mRecTime keeps recmtime only when shouldUpdateRecTime is 1, while helperRecmtime
		    	// always gets it. Example: recmtime 500 with shouldUpdateRecTime 0 stores mRecTime
		    	// 0 and helperRecmtime 500.
		    	if (tourHead.shouldUpdateRecTime == 1)
		    		ih.bind(columns[2], tourHead.recmtime);
		    	else
		    		ih.bind(columns[2], 0);
		    	ih.bind(columns[3], tourHead.recmtime);
		    	ih.bind(columns[4], tourHead.title);
		    	ih.bind(columns[5], tourHead.tags);
		    	ih.bind(columns[6], tourHead.coverpic);
		    	
		    	ih.bind(columns[7], tourHead.cntcmt);
		    	ih.bind(columns[8], tourHead.cntFav);
		    	ih.bind(columns[9], tourHead.likeCnt);
		    	ih.bind(columns[10], tourHead.cntMember);
		    	ih.bind(columns[11], tourHead.isLiked);
		    	ih.bind(columns[12], tourHead.startdate);
		    	ih.bind(columns[13], tourHead.days);
		    	ih.bind(columns[14], tourHead.subtype);
		    	ih.bind(columns[15], tourHead.timestamp);
		    	ih.bind(columns[16], tourHead.isPrivate);
		    	ih.bind(columns[17], tourHead.isTeam);
		    	
		    	TeamMember[] ms = tourHead.getMembers();
		    	if (ms != null && ms.length != 0) {
		    		// 以成员id拼接作为缓存key
		    		String key = "";
		    		// The cache key joins member ids with no separator, e.g. members 12 and 345
		    		// give the key "12345".
		    		for (TeamMember m : ms) {
		    			key += m.userid;
		    		}
		    		// Member JSON is computed only for a key not seen before; later tours with the
		    		// same member ids reuse the stored string.
		    		if (!memberCache.containsKey(key)) {
						String membersJson = GsonUtil.toGson(tourHead.getMembers());
		    			memberCache.put(key, membersJson);
		    		}
		    		ih.bind(columns[18], memberCache.get(key));
		    	} else {
			    	ih.bind(columns[18], "");
		    	}

		    	SimpleUser u = tourHead.getOwner();
				if (u != null) {
					Long userId = u.userid; 
					if (!ownerCache.containsKey(userId)) {
						String ownerJson = GsonUtil.toGson(u);
						ownerCache.put(userId, ownerJson);
					}
					ih.bind(columns[19], ownerCache.get(userId));
				} else {
					ih.bind(columns[19], "");
				}
		    	
		    	ih.bind(columns[20], tourHead.UUID);
		    	ih.bind(columns[21], tourHead.myRole);
		    	ih.bind(columns[22], tourHead.syncFlag);
		    	
		    	ih.bind(columns[23], tourHead.viewCnt);
		    	// The display cities array is flattened into one string by
		    	// Tour.convertStringArrayToString; the readers reverse it with
		    	// Tour.covertStringToStringArray.
		    	ih.bind(columns[24], Tour.convertStringArrayToString(tourHead.dispCities));
		    	
		    	ih.bind(columns[25], tourHead.foreword);
		    	ih.bind(columns[26], tourHead.picdomain);
		    	ih.bind(columns[27], tourHead.priority);
		    	ih.bind(columns[28], tourHead.cntP);
		    	ih.bind(columns[29], tourHead.pcolor);
		    	
		    	// taoProducts is always written empty by this batch path, whatever products the
		    	// tour holds.
		    	ih.bind(columns[30], "");
				ih.execute();
			}
	            db.setTransactionSuccessful();
        }
        finally {
	        db.endTransaction();
	        db.setLockingEnabled(true);
	        db.execSQL("PRAGMA synchronous=NORMAL");
	        ih.close();
	    }
        closeHelper();
        
        logCall("batchInsertTours", "inserted " + tourHeads.size());
        
        // Returns 0 whether one row or many were inserted; a failure surfaces as an exception
        // rather than a code.
        return 0;
	}

	/**
	 * 取出指定状态的第一条未锁定的本地游记操作并将其锁定
	 * 
	 * @param opType
	 * @return
	 */
	public LocalReply getTourOpByType(int opType) {
		// Claims the first free localTour row in the given state by writing LOCK to it, like
		// getRecordOpByType but with no special state.
		LocalReply reply = new LocalReply();
		
		openHelper();
		
		// Unlike the record query there is no ORDER BY, so which free row is claimed first follows
		// the order SQLite returns.
		String sql = "SELECT * FROM localTour" + " WHERE localState = '" + opType + "'";
		Cursor cur = db.rawQuery(sql, null);
		int cnt = 0;
		boolean foundOneUnlockOp = false;
		try {
			if (cur != null && cur.moveToFirst()) {
				do {
					// cnt is incremented before the lock check, so it counts every row visited
					// including the claimed one.
					cnt++;
					Tour tour = getALocalTourByCur(cur);
					
					long localTourId = tour.localTourId;
					if (tour.localMTime != LOCK) {
						foundOneUnlockOp = true;
						ContentValues cv = new ContentValues();
						cv.put("localMTime", LOCK);
						db.update("localTour", cv, "localTourId = '" + localTourId + "'", null);
						
						reply.setAns(0);
						reply.setObj(tour);
						break;
					}
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		// 有操作但全部被锁定
		if (cnt > 0 && foundOneUnlockOp == false) {
			reply.setAns(1);
			reply.setObj(null);
		}
		
		logCall("getTourOpByType", "type=" + opType + "[" + reply.logInfo() + "]");
		
		return reply;
	}
	
	/**
	 * Inserts the tour's local content values into localTour; the insert result is written to the
	 * log, and r is returned.
	 */
	public int addTourOp(Tour tour) {
		int r = 0;
		openHelper();
		ContentValues cv = tour.getContentValuesLocal();
		long res = db.insert("localTour", null, cv);
		closeHelper();
		
		logCall("addTourOp", tour.logInfo() + "[" + res + "]");
		return r;
	}
	
	/**
	 * Returns the number of shadowTour rows updated, 0 when the tour is not stored.
	 */
	public int setTourPriority(long tourId, int priority) {
		openHelper();
		ContentValues cv = new ContentValues();
		cv.put("priority", priority);
		int res = db.update("shadowTour", cv, "tourId = '" + tourId + "'", null);
		closeHelper();
		logCall("setTourPriority", "tourid=" + tourId + ",priority = " + priority + "[" + res + "]");
		return res;
	}
	
	public int deleteTourOp(long localTourId) {
		int res = 0;
		// A non-positive localTourId is only logged, and 0 is returned without opening the helper.
		if (localTourId > 0) {
			openHelper();
			res = db.delete("localTour", "localTourId = '" + localTourId + "'", null);
			closeHelper();
			
			logCall("deleteTourOp", "lid=" + localTourId + "[" + res + "]");
		} else {
			logCall("deleteTourOp", "lid=" + localTourId + "[0]");
		}
		return res;
	}

	/**
	 * Writes LOCK regardless of the current value and returns the rows updated.
	 */
	public int lockTourOp(long localTourId) {
		openHelper();
		ContentValues cv = new ContentValues();
		cv.put("localMTime", LOCK);
		int res = db.update("localTour", cv, "localTourId = '" + localTourId + "'", null);
		closeHelper();
		
		logCall("lockTourOp", "lid=" + localTourId + "[" + res + "]");
		return res;
	}

	public void unlockTourOp(Tour tour) {
		long localTourId = tour.localTourId;
		// Only a positive localTourId is unlocked; the log entry uses the name lockTourOp for both
		// branches.
		if (localTourId > 0) {
			openHelper();
			ContentValues cv = new ContentValues();
			cv.put("localMTime", UNLOCK);
			int res = db.update("localTour", cv, "localTourId = '" + localTourId + "'", null);
			
			logCall("lockTourOp", tour.logInfo() + "[" + res + "]");
			closeHelper();
		} else {
			logCall("lockTourOp", tour.logInfo());
		}
	}

	/**
	 * localTour表是否为空
	 * 
	 * @return
	 */
	public boolean isLocalTourOpEmpty() {
		openHelper();
		boolean isEmpty = false;
		// Counts every localTour row with no state excluded, unlike isLocalRecordOpEmpty, which
		// ignores state 31.
		String sql = "SELECT COUNT(*) FROM localTour";
		Cursor cur = db.rawQuery(sql, null);
		if (cur != null && cur.moveToFirst()) {
			if (cur.getInt(0) == 0) isEmpty = true;
			else isEmpty = false;
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		closeHelper();
		
		logCall("isLocalTourOpEmpty", "[" + isEmpty + "]");
		
		return isEmpty;
	}
	
	public List<Tour> getAllTourOp() {
		openHelper();
		
		List<Tour> tours = new ArrayList<Tour>();
		// Returns all localTour rows, locked or not, in the order SQLite returns them.
		String sql = "SELECT * FROM localTour";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				do {
					Tour tour = getALocalTourByCur(cur);
					tours.add(tour);
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		logCall("getAllTourOp", "[" + tours.size() + "]");
		
		return tours;
	}
	
	public Tour getTourOp(long localTourId) {
		openHelper();
		Tour tour = null;
		// Returns null when no localTour row has this id.
		String sql = "SELECT * FROM localTour WHERE localTourId = '" + localTourId + "'";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				tour = getALocalTourByCur(cur);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		
		logCall("getTourOp", "lid=" + localTourId + "[" + (tour == null ? "null]" : "1]"));
		
		return tour;
	}

	public long createALocalTourId() {
		// Returns the clock value as is; unlike createALocalRecordId it keeps no last value, so
		// two calls in the same millisecond return the same id.
		long time = System.currentTimeMillis();
		
		logCall("createALocalTourId", "[" + time + "]");
		
		return time;
	}

	public int addShadowTour(Tour tour) {
		openHelper();
		// dump runs before the content values are built and does not affect what is inserted, as
		// far as this method shows.
		tour.dump();
		ContentValues cv = tour.getContentValuesShadow();
		long res = db.insert("shadowTour", null, cv);
		closeHelper();
		
		logCall("addShadowTour", tour.logInfo() + "[" + res + "]");
		return res == -1 ? -1 : 0;
	}
	
	public int deleteShadowTour(long tourId) {
		// Non-positive ids return -1 and no query runs.
		if (tourId <= 0) {
			return -1;
		}
		
		openHelper();
		int res = db.delete("shadowTour", "tourId = '" + tourId + "'", null);
		closeHelper();
		logCall("deleteShadowTour", "id=" + tourId + "[" + res + "]");
		
		return res;
	}
	
	/**
	 * 删除游记及其shadowRecord和localRecord
	 * @param tourId
	 * @return
	 */
	public int deleteShadowTourAndHisRecords(long tourId) {
		// Removes the tour from shadowTour along with its shadowRecord and localRecord rows; the
		// return is the count from the last delete, the localRecord rows, while all three counts
		// go to the log.
		if (tourId <= 0) {
			logCall("deleteShadowTourAndHisRecords", "id=" + tourId);
			
			return -1;
		}
		
		openHelper();
		String log = "";
		int res = db.delete("shadowTour", "tourId = '" + tourId + "'", null);
		log += ("st=" + res + " ");
		res = db.delete("shadowRecord", "tourId = '" + tourId + "'", null);
		log += ("sr=" + res + " ");
		res = db.delete("localRecord", "tourId = '" + tourId + "'", null);
		log += ("lr=" + res + " ");
		logCall("deleteShadowTourAndHisRecords", "id=" + tourId + "[" + log + "]");
		closeHelper();
		
		return res;
	}

	/**
	 * Sets tourId directly on every localRecord row of the local tour, without checking shadowTour
	 * as the one-argument overload does.
	 */
	public int updateLocalTourIdToShadowTourId(long localTourId, long shadowTourId) {
		openHelper();
		ContentValues cv = new ContentValues();
		cv.put("tourId", shadowTourId);
		int res = db.update("localRecord", cv, "localTourId = '" + localTourId + "'", null);
		closeHelper();
		
		logCall("updateLocalTourIdToShadowTourId", "ltid=" + localTourId + ",stid=" + shadowTourId + "[" + res + "]");
		return res;
	}
	
	/**
	 * 游记已存在则更新，否则插入
	 * 
	 * @param tour
	 * @return
	 */
	public int updateShadowTour(Tour tour) {
		// hasTheTour and the write each open and close the helper, so the existence check and the
		// insert or update are separate steps.
		logCall("updateShadowTour", tour.logInfo());
		
		long tourId = tour.id;
		if (hasTheTour(tourId)) {
			return updateShadowTour_(tour);
		} else {
			return addShadowTour(tour);
		}
	}
	
	/**
	 * getCount above 0 means at least one row matches; the early return still goes through the
	 * finally block, which closes the cursor and helper.
	 */
	private boolean hasTheTour(long tourId) {
		openHelper();
		Cursor cur = null;
		try {
			cur = db.rawQuery("SELECT tourId FROM shadowTour WHERE tourId = '" + tourId + "' limit 1", null);
			if (cur != null && cur.getCount() > 0) {
				logCall("hasTheTour", "tid=" + tourId + "[true]");
				return true;
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		logCall("hasTheTour", "tid=" + tourId + "[false]");
		
		return false;
	}
	
	private int updateShadowTour_(Tour tour) {
		openHelper();
		ContentValues cv = tour.getContentValuesShadow();
		long tourId = tour.id;
		String where = "tourId = '" + tourId + "'";
		// update returns the number of rows changed, so the -1 branch is not reached from this
		// call and 0 comes back even when no row matched.
		long res = db.update("shadowTour", cv, where, null);
		closeHelper();
		
		logCall("updateShadowTour_", tour.logInfo() + "[" + res + "]");
		
		return res == -1 ? -1 : 0;
	}

	/**
	 * Empties shadowTour before the batch insert, so a null or empty list leaves the table empty
	 * and returns 0.
	 */
	public int updateShadowTour(List<Tour> tours) {
		logCall("updateShadowTour", tours == null ? "null" : ("toursize=" + tours.size()));
				
		clearAllShadowTours();
		return batchInsertTours(tours);
	}
	
	public void updateTeamMemberCount(long tourId, int cnt) {
		openHelper();
		ContentValues cv = new ContentValues();
		cv.put("cntMember", cnt);
		// Overwrites cntMember for the tour; no row changes when the tourId is not stored, and the
		// count is only logged.
		int res = db.update("shadowTour", cv, "tourId = '" + tourId + "'", null);
		String log = "tid=" + tourId + ",cnt=" + cnt + "[" + res + "]";
		logCall("updateTeamMemberCount", log);

	}

	public List<Tour> getAllShadowTours() {
		openHelper();
		List<Tour> tours = new ArrayList<Tour>();
		// Tours come back in ascending tourId order, mapped by getAShadowTourByCur.
		String sql = "SELECT * FROM shadowTour ORDER BY `tourId` ASC";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				do {
					Tour tour = getAShadowTourByCur(cur);
					tours.add(tour);
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		logCall("getAllShadowTours", "[" + tours.size() + "]");
		
		return tours;
	}

	public Tour getShadowTour(long tourId) {
		openHelper();
		Tour tour = null;
		String sql = "SELECT * FROM shadowTour WHERE tourId = '" + tourId + "'";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				tour = getAShadowTourByCur(cur);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		
		logCall("getShadowTour", "tid=" + tourId + "[" + (tour == null ? "null]" : "ok]"));
		
		return tour;
	}

	public Tour getShadowTourByTourUUID(String strUUID) {
		openHelper();
		Tour tour = null;
		// Bound argument; returns null when no shadow tour has this UUID.
		String sql = "SELECT * FROM shadowTour WHERE UUID = ?";
		Cursor cur = db.rawQuery(sql, new String[] { String.valueOf(strUUID) });
		try {
			if (cur != null && cur.moveToFirst()) {
				tour = getAShadowTourByCur(cur);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		
		logCall("getShadowTourByTourUUID", "uuid=" + strUUID + "[" + (tour == null ? "null]" : "ok]"));
		
		return tour;
	}
	
	/**
	 * shadowTour和localTour中最大的优先级
	 * @return
	 */
	public int getCurrentPriority() {
		// Neither query opens the helper, so db must already be open. MAX over an empty table
		// yields NULL, which getInt returns as 0; e.g. shadow max 3 and local max 5 give 5.
		int res = 0;
		int shadowMax = 0;
		int localMax = 0;
		String sql = "SELECT MAX(priority) FROM shadowTour";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				shadowMax = cur.getInt(0);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		//localTour
		sql = "SELECT MAX(priority) FROM localTour";
		Cursor curLocal = db.rawQuery(sql, null);
		try {
			if (curLocal != null && curLocal.moveToFirst()) {
				localMax = curLocal.getInt(0);
			}
		} finally {
			if (curLocal != null && !curLocal.isClosed()) {
				curLocal.close();
			}
		}
		res = localMax > shadowMax ? localMax : shadowMax;
		
		logCall("getCurrentPriority", "" + localMax + "," + shadowMax + "," + res);
		return res;
	}
	
	public List<Sticker> getAllLocalStickers() {
		openHelper();
		List<Sticker> stickers = new ArrayList<Sticker>();
		// Every localSticker row is returned, mapped by getASticker into LocalSticker objects.
		String sql = "SELECT * FROM localSticker";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				do {
					Sticker sticker = getASticker(cur);
					stickers.add(sticker);
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		
		return stickers;
	}
	
	public List<Sticker> getStickersByTagIds(String tagIdString) {
		List<Sticker> stickers = new ArrayList<Sticker>();
		// Null or empty tag text returns an empty list without opening the database.
		if (tagIdString == null || tagIdString.length() == 0)
			return stickers;
		
		openHelper();
		String sql = "SELECT * FROM localSticker";
		// All stickers are loaded and filtered in memory with Sticker.hasTagId, so the cost grows
		// with the whole table.
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				do {
					Sticker sticker = getASticker(cur);
					if (sticker.hasTagId(tagIdString)) {
						stickers.add(sticker);
					}					
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		
		return stickers;
	}
	
	/**
	 * Same in-memory filter as the String overload but by a numeric tag id, with no early return.
	 */
	public List<Sticker> getStickersByTagIds(long tagId) {
		List<Sticker> stickers = new ArrayList<Sticker>();
		openHelper();
		String sql = "SELECT * FROM localSticker";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				do {
					Sticker sticker = getASticker(cur);
					if (sticker.hasTagId(tagId)) {
						stickers.add(sticker);
					}					
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		
		return stickers;
	}
	
	public int deleteALocalSticker(long localId) {
		openHelper();
		// Returns the number of localSticker rows removed for this localStickerId.
		int res = db.delete("localSticker", "localStickerId = '" + localId + "'", null);
		closeHelper();
		return res;
	}
	
	public int addALocalSticker(LocalSticker sticker) {
		openHelper();
		// The id is set from the clock before the content values are built, so the stored row and
		// the caller's object carry the same localStickerId.
		sticker.localStickerId = System.currentTimeMillis();
		ContentValues cv = sticker.getContentValuesLocal();
		long res = db.insert("localSticker", null, cv);
		sticker.dump();
		Dbg.log(Dbg.SCOPE.STICKER, "addALocalSticker = " + res);
		closeHelper();
		
		return res == -1 ? -1 : 0;
	}
	
	/**
	 * Returns true when localSticker has at least one row; the logged value is isEmpty, the
	 * opposite of the result.
	 */
	public boolean hasLeftSticker() {
		boolean result = false;
		openHelper();
		
		boolean isEmpty = false;
		String sql = "SELECT COUNT(*) FROM localSticker";
		Cursor cur = db.rawQuery(sql, null);
		if (cur != null && cur.moveToFirst()) {
			if (cur.getInt(0) == 0) isEmpty = true;
			else isEmpty = false;
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		closeHelper();
		Dbg.log(Dbg.SCOPE.STICKER, "hasLeftSticker = " + isEmpty);
		result = (isEmpty == false);
		
		return result;
	}
	
	public LocalReply getALocalSticker() {
		LocalReply reply = new LocalReply();
		openHelper();
		// limit 1 with no ORDER BY takes whichever row SQLite returns first; with no rows the
		// reply is returned as constructed.
		String sql = "SELECT * FROM localSticker limit 1 ";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				LocalSticker sticker = getASticker(cur);
				reply.setAns(0);
				reply.setObj(sticker);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		return reply;
	}
	
	/**
	 * Counts every localSticker row; 0 when the cursor yields no row.
	 */
	public int getStickerOpCnt() {
		openHelper();
		int res = 0;
		String sql = "SELECT COUNT(*) FROM localSticker";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				res = cur.getInt(0);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		
		return res;
	}

	/**
	 * 游记的同步状态，没有记录时返回0
	 * @param tourId
	 * @return
	 */
	public int getTourState(long tourId) {
		openHelper();
		int flag = 0;
		// Returns the syncFlag of the first row for this tour, or 0 when none is stored.
		String sql = "SELECT syncFlag FROM shadowTourState WHERE tourId = '" + tourId + "'";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				flag = cur.getInt(0);
				logCall("getTourState", "tid=" + tourId + "[" + flag + "]");
			} else {
				logCall("getTourState", "tid=" + tourId + "[0]");
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
		return flag;
	}
	
	/**
	 * 覆盖写入游记的同步状态
	 * 
	 * @param tourId
	 * @param flag
	 */
	public void addTourState(long tourId, int flag) {
		logCall("addTourState", "tid=" + tourId + ",flag=" + flag);
		
		openHelper();
		// Deleting before inserting keeps at most one shadowTourState row per tourId from this
		// method.
		db.delete("shadowTourState", "tourId = '" + tourId + "'", null);
		ContentValues cv = new ContentValues();
		cv.put("tourId", tourId);
		cv.put("syncFlag", flag);
		db.insert("shadowTourState", null, cv);
		closeHelper();
	}

	/**
	 * Builds one TourState per tour that still has state-1 local records, with the count of those
	 * records.
	 */
	public List<TourState> getAddRecordTaskStateOfTours() {
		List<TourState> list = new ArrayList<TourState>();

		openHelper();
		// Records already on a server tour are grouped by tourId; localTourId in each result row
		// comes from one row of the group.
		String sql = "SELECT COUNT(id),tourId,localTourId FROM localRecord WHERE localState = '1' and tourId > 0 GROUP BY `tourId`";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				do {
					int left = cur.getInt(0);
					long tourId = cur.getLong(1);
					long localTourId = cur.getLong(2);
					TourState ts = new TourState(tourId, localTourId, left, false);
					list.add(ts);
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		
		// Records with no server tour but a positive localTourId are grouped by local tour, so one
		// tour can appear in both lists only if its rows are split between the two cases. Example:
		// 3 rows on tour 88 and 2 on local tour 1700 with tourId 0 give (88, _, 3) and (0, 1700,
		// 2).
		Cursor curL = db.rawQuery("SELECT COUNT(id),tourId,localTourId FROM localRecord WHERE localState = '1' and tourId = 0 and localTourId > 0 GROUP BY `localTourId`", null);
		try {
			if (curL != null && curL.moveToFirst()) {
				do {
					int left = curL.getInt(0);
					long tourId = curL.getLong(1);
					long localTourId = curL.getLong(2);
					TourState ts = new TourState(tourId, localTourId, left, false);
					list.add(ts);
				} while (curL.moveToNext());
			}
		} finally {
			if (curL != null && !curL.isClosed()) {
				curL.close();
			}
		}
		
		closeHelper();
		
		logCall("getAddRecordTaskStateOfTours", "[" + list.size() + "]");
		return list;
	}

	/**
	 * Deletes every row from six tables, each delete returning its own count for the log.
	 */
	public void clearDBData() {
		String log = "";
		openHelper();
		int res = db.delete("localRecord", null, null);
		log += ("lr=" + res + " ");
		res = db.delete("shadowTour", null, null);
		log += ("st=" + res + " ");
		res = db.delete("localTour", null, null);
		log += ("lt=" + res + " ");
		res = db.delete("shadowRecord", null, null);
		log += ("sr=" + res + " ");
		res = db.delete("shadowTourState", null, null);
		log = log + ("sts=" + res + " ");
		res = db.delete("localSticker", null, null);
		log = log + ("sts=" + res + " ");
		closeHelper();
		logCall("clearDBData", "[" + log + "]");
	}
	
	/**
	 * Releases every claim left on localTour and localRecord by setting LOCK rows back to UNLOCK,
	 * so the getRecordOpByType and getTourOpByType claims can pick them up again.
	 */
	public void unlockAllDataWhenAppStartup() {
		String log = "";
		openHelper();
		ContentValues cv = new ContentValues();
		cv.put("localMTime", UNLOCK);
		int res = db.update("localTour", cv, "localMTime = '" + LOCK + "'", null);
		log += ("t=" + res + " ");
		res = db.update("localRecord", cv, "localMTime = '" + LOCK + "'", null);
		log += ("r=" + res + " ");
		
		logCall("unlockAllDataWhenAppStartup", "[" + log + "]");
		closeHelper();
	}
	
	/**
	 * Removes rows that carry neither a server nor a local id and so can't be tied to a tour or
	 * record.
	 */
	public void clearInvalidData() {
		String log = "";
		openHelper();
		int res = db.delete("localTour", "tourId = '0' AND localTourId = '0'", null);
		log += ("lt=" + res + " ");
		res = db.delete("localRecord", "tourId = '0' AND localTourId = '0'", null); // 本地游记id和服务地游记id都没有
		log += ("r_notourid=" + res + " ");
		res = db.delete("localRecord", "picid = '0' AND localRecordId = '0'", null);
		log += ("lr=" + res + " ");
		
		logCall("clearInvalidData", "[" + log + "]");
		
		closeHelper();
	}
	
	/**
	 * Does not open the helper, so db must already be open, as it is when the other methods of
	 * this class call it. Returns 0 when no shadow tour has this UUID.
	 */
	public long getShaodwTourIdByTourUUID(String strUUID) {
		logCall("getShaodwTourIdByTourUUID", "uuid=" + strUUID);
		
		Tour shadowTour = null;
		Cursor cur = db.rawQuery("SELECT * FROM shadowTour WHERE UUID = ?", new String[] { String.valueOf(strUUID) });
		try {
			if (cur != null && cur.moveToFirst()) {
				shadowTour = getAShadowTourByCur(cur);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		
		return shadowTour != null ? shadowTour.id : 0;
	}
	
	private void clearAllShadowTours() {
		openHelper();
		// Removes every shadowTour row; only updateShadowTour(List) calls it, right before the
		// batch insert.
		int res = db.delete("shadowTour", null, null);
		logCall("clearAllShadowTours", "[" + res + "]");
		closeHelper();
	}

	// 按表的列顺序读取，第0列跳过
	private Tour getALocalTourByCur(Cursor cur) {
		Tour tour = new Tour();
		// A new column placed in the middle of localTour shifts every later read; the order here
		// must follow the table's columns exactly.
		int i = 0;
		tour.id = cur.getLong(++i);
		tour.localTourId = cur.getLong(++i);
		tour.mtime = cur.getLong(++i);
		tour.localMTime = cur.getLong(++i);
		tour.localState = cur.getInt(++i);
		tour.recmtime = cur.getLong(++i);
		tour.helperRecmtime = cur.getLong(++i);
		
		tour.title = cur.getString(++i);
		tour.tags = cur.getString(++i);
		tour.coverpic = cur.getString(++i);
		tour.cntcmt = cur.getInt(++i);
		tour.cntFav = cur.getInt(++i);
		tour.likeCnt = cur.getInt(++i);
		tour.cntMember = cur.getInt(++i);
		tour.isLiked = cur.getInt(++i) > 0 ? true : false;
		tour.startdate = cur.getString(++i);
		tour.days = cur.getString(++i);
		tour.subtype = cur.getInt(++i);
		tour.timestamp = cur.getString(++i);
		
		// The integer columns become strings, e.g. stored 1 becomes "1".
		tour.isPrivate = "" + cur.getInt(++i);
		tour.isTeam = "" + cur.getInt(++i);
		
		// Members and owner are stored as JSON text and parsed by Tour's own readers.
		tour.readMembers(cur.getString(++i));
		tour.readOwner(cur.getString(++i));
		
		tour.UUID = cur.getString(++i);
		tour.myRole = cur.getString(++i);
		tour.syncFlag = cur.getInt(++i);
		tour.viewCnt = cur.getInt(++i);
		tour.dispCities = Tour.covertStringToStringArray(cur.getString(++i));
		tour.foreword = cur.getString(++i);
		tour.picdomain = cur.getString(++i);
		tour.priority = cur.getInt(++i);
		tour.cntP = cur.getString(++i);
		tour.pcolor = cur.getInt(++i);
		tour.readProducts(cur.getString(++i));	
		
		// localStateHelper is the last localTour column and has no counterpart in shadowTour.
		tour.localStateHelper = cur.getInt(++i);
		return tour;
	}

	private Record getALocalRecordByCur(Cursor cur) {
		Dbg.log(Dbg.SCOPE.SVN, "DBOperator, getALocalRecordByCur");
		// Reads the localRecord column layout, which adds local id, lock, state, local tour and
		// share columns to the shadow layout.
		Record recordOp = new Record();
		int i = 0;
		recordOp.picid = cur.getLong(++i);
		recordOp.localRecordId = cur.getLong(++i);
		recordOp.mtime = cur.getLong(++i);
		recordOp.localMTime = cur.getLong(++i);
		recordOp.localState = cur.getInt(++i);
		recordOp.picfile = cur.getString(++i);
		recordOp.words = cur.getString(++i);
		recordOp.tourid = cur.getLong(++i);
		recordOp.localTourId = cur.getLong(++i);
		recordOp.timestamp = cur.getString(++i);

		CheckinLoc loc = new CheckinLoc();
		loc.lat = cur.getDouble(++i);
		loc.lng = cur.getDouble(++i);
		loc.latE = cur.getDouble(++i);
		loc.lngE = cur.getDouble(++i);
		loc.sensor = cur.getInt(++i);
		
		PoiForRecord poi = new PoiForRecord();
		// This value is replaced by the poi.name read a few columns later, so the later column is
		// the one kept.
		poi.name = cur.getString(++i);
		
		GeoCity city = new GeoCity();
		city.cityid = cur.getInt(++i);
		city.localityid = cur.getLong(++i);
		
		city.country = cur.getString(++i);
		city.province = cur.getString(++i);
		city.city = cur.getString(++i);
		city.district = cur.getString(++i);
		
		loc.newpoiid = cur.getString(++i);
		poi.name = cur.getString(++i);
		poi.address = cur.getString(++i);
		loc.sceneryid = cur.getLong(++i);
		// The location object is always built and is dropped below only when both lat and latE
		// hold the no-location value.
		loc.city = city;
		loc.poi = poi;
		
		// 经纬度为1000.0表示没有位置
		if (loc.lat == AppConfig.NO_LOCATION && loc.latE == AppConfig.NO_LOCATION)
			recordOp.location = null;
		else
			recordOp.location = loc;
		
		recordOp.cntcmt = cur.getInt(++i);
		recordOp.likeCnt = cur.getInt(++i);
		recordOp.isLiked = cur.getInt(++i) > 0 ? true : false;

		recordOp.tag = cur.getString(++i);
		recordOp.isPrivate = cur.getInt(++i);
		recordOp.gsonOwner = cur.getString(++i);

		// Share flags are true for any positive stored value.
		recordOp.shareSina = cur.getInt(++i) > 0 ? true : false;
		recordOp.shareQq = cur.getInt(++i) > 0 ? true : false;
		recordOp.shareWx = cur.getInt(++i) > 0 ? true : false;
		recordOp.localPath = cur.getString(++i);
		recordOp.UUID2 = cur.getString(++i);
		recordOp.picw = cur.getInt(++i);
		recordOp.pich = cur.getInt(++i);
		recordOp.showState2 = cur.getInt(++i);
		recordOp.manualState = cur.getInt(++i);
		recordOp.pictime = cur.getString(++i);
		recordOp.picdomain = cur.getString(++i);
		
		recordOp.picTag = cur.getInt(++i);
		recordOp.isSticker = cur.getInt(++i);
		recordOp.sticker_id = cur.getLong(++i);
		recordOp.gsonExif = cur.getString(++i);
		recordOp.gsonProduct = cur.getString(++i);
		recordOp.exifTitle = cur.getString(++i);
		recordOp.stickerTags = cur.getString(++i);
		recordOp.gsonStickerTag = cur.getString(++i);
		recordOp.extraJson = cur.getString(++i);
		recordOp.rotateDegree = cur.getInt(++i);
		recordOp.video_file_640 = cur.getString(++i);
		recordOp.video_file_480 = cur.getString(++i);
		recordOp.localVideoPath = cur.getString(++i);
		recordOp.localVideoThumbnailPath = cur.getString(++i);
		recordOp.videoTokenId = cur.getString(++i);
		recordOp.localVideoWidth = cur.getInt(++i);
		recordOp.localVideoHeight = cur.getInt(++i);
		recordOp.localVideoDuration = cur.getLong(++i);
		recordOp.localVideoCompressLevel = cur.getInt(++i); 
		recordOp.localVideoSize = cur.getLong(++i);
		recordOp.localVideoExtra = cur.getString(++i);
		return recordOp;
	}
	
	/**
	 * Same layout as the localTour reader without the localTourId, localMTime and localState
	 * columns and without the trailing localStateHelper, so both readers must be kept in step with
	 * their own tables.
	 */
	private Tour getAShadowTourByCur(Cursor cur) {
		Tour tour = new Tour();
		int i = 0;
		tour.id = cur.getLong(++i);
		tour.mtime = cur.getLong(++i);
		tour.recmtime = cur.getLong(++i);
		tour.helperRecmtime = cur.getLong(++i);
		
		tour.title = cur.getString(++i);
		tour.tags = cur.getString(++i);
		tour.coverpic = cur.getString(++i);
		tour.cntcmt = cur.getInt(++i);
		tour.cntFav = cur.getInt(++i);
		tour.likeCnt = cur.getInt(++i);
		tour.cntMember = cur.getInt(++i);
		tour.isLiked = cur.getInt(++i) > 0 ? true : false;
		tour.startdate = cur.getString(++i);
		tour.days = cur.getString(++i);
		tour.subtype = cur.getInt(++i);
		tour.timestamp = cur.getString(++i);
		tour.isPrivate = "" + cur.getInt(++i);
		tour.isTeam = "" + cur.getInt(++i);
		
		tour.readMembers(cur.getString(++i));
		tour.readOwner(cur.getString(++i));

		tour.UUID = cur.getString(++i);
		tour.myRole = cur.getString(++i);
		tour.syncFlag = cur.getInt(++i);
		tour.viewCnt = cur.getInt(++i);
		tour.dispCities = Tour.covertStringToStringArray(cur.getString(++i));
		tour.foreword = cur.getString(++i);
		tour.picdomain = cur.getString(++i);
		tour.priority = cur.getInt(++i);
		tour.cntP = cur.getString(++i);
		tour.pcolor = cur.getInt(++i);
		tour.readProducts(cur.getString(++i));
		return tour;
	}
	
	private Record getAShadowRecordByCur(Cursor cur) {
		// Reads the shadowRecord layout in the order updateShadowRecords binds it, starting from
		// column 1.
		Record record = new Record();
		int i = 0;
		record.picid = cur.getLong(++i);
		record.mtime = cur.getLong(++i);
		record.picfile = cur.getString(++i);
		record.words = cur.getString(++i);
		record.tourid = cur.getLong(++i);
		record.timestamp = cur.getString(++i);

		CheckinLoc loc = new CheckinLoc();
		loc.lat = cur.getDouble(++i);
		loc.lng = cur.getDouble(++i);
		loc.latE = cur.getDouble(++i);
		loc.lngE = cur.getDouble(++i);
		loc.sensor = cur.getInt(++i);
		
		PoiForRecord poi = new PoiForRecord();
		poi.name = cur.getString(++i);
		
		GeoCity city = new GeoCity();
		city.cityid = cur.getInt(++i);
		city.localityid = cur.getLong(++i);
		
		city.country = cur.getString(++i);
		city.province = cur.getString(++i);
		city.city = cur.getString(++i);
		city.district = cur.getString(++i);
		
		loc.newpoiid = cur.getString(++i);
		poi.name = cur.getString(++i);
		poi.address = cur.getString(++i);
		loc.sceneryid = cur.getLong(++i);
		loc.city = city;
		loc.poi = poi;
	
		// Only lat is tested here, while the localRecord reader also requires latE to hold the
		// no-location value.
		if (loc.lat == AppConfig.NO_LOCATION)
			record.location = null;
		else
			record.location = loc;
		
		record.cntcmt = cur.getInt(++i);
		record.likeCnt = cur.getInt(++i);
		record.isLiked = cur.getInt(++i) > 0 ? true : false;

		record.tag = cur.getString(++i);
		record.isPrivate = cur.getInt(++i);
		record.gsonOwner = cur.getString(++i);

		record.UUID2 = cur.getString(++i);
		record.picw = cur.getInt(++i);
		record.pich = cur.getInt(++i);
		record.showState2 = cur.getInt(++i);
		record.manualState = cur.getInt(++i);
		record.pictime = cur.getString(++i);
		record.picdomain = cur.getString(++i);
		
		record.picTag = cur.getInt(++i);
		record.isSticker = cur.getInt(++i);
		record.sticker_id = cur.getLong(++i);
		record.gsonExif = cur.getString(++i);
		record.gsonProduct = cur.getString(++i);
		record.exifTitle = cur.getString(++i);
		record.stickerTags = cur.getString(++i);
		record.gsonStickerTag = cur.getString(++i);
		
		record.extraJson = cur.getString(++i);
		record.rotateDegree = cur.getInt(++i);
		record.video_file_640 = cur.getString(++i);
		record.video_file_480 = cur.getString(++i);
		record.localVideoPath = cur.getString(++i);
		record.localVideoThumbnailPath = cur.getString(++i);
		record.videoTokenId = cur.getString(++i);
		record.localVideoWidth = cur.getInt(++i);
		record.localVideoHeight = cur.getInt(++i);
		record.localVideoDuration = cur.getLong(++i);
		record.localVideoCompressLevel = cur.getInt(++i); 
		record.localVideoSize = cur.getLong(++i);
		record.localVideoExtra = cur.getString(++i);
		
		return record;
	}
	
	private LocalSticker getASticker(Cursor cur) {
		// Reads localSticker by position; JSON columns that fail to parse become null instead of
		// aborting the read.
		LocalSticker sticker = new LocalSticker();
		int i = 0;
		sticker.setSticker_id(cur.getLong(++i));
		sticker.setUserid(cur.getLong(++i));
		sticker.setUser_score(cur.getFloat(++i));
		sticker.setSys_score(cur.getFloat(++i));

		try {
			// A JsonSyntaxException leaves the sticker with a null user; other exceptions are not
			// caught and propagate.
			SimpleUser u = GsonUtil.fromGson(cur.getString(++i), SimpleUser.class);
			sticker.setUser(u);
		} catch (com.google.gson.JsonSyntaxException e) {
			sticker.setUser(null);
		}

		sticker.setCntzan(cur.getInt(++i));
		sticker.setCntcmt(cur.getInt(++i));
		sticker.setLastupdate(cur.getString(++i));
		sticker.setCtime(cur.getString(++i));
		sticker.setPicdomain(cur.getString(++i));
		sticker.setPic(cur.getString(++i));

		try {
			// Local picture paths are stored as a JSON string array.
			String[] pics = GsonUtil.fromGson(cur.getString(++i), String[].class);
			sticker.setLocalPics(pics);
		} catch (com.google.gson.JsonSyntaxException e) {
			sticker.setLocalPics(null);
		}

		try {
			StickerPic[] pics = GsonUtil.fromGson(cur.getString(++i), StickerPic[].class);
			sticker.setPics(pics);
		} catch (com.google.gson.JsonSyntaxException e) {
			sticker.setPics(null);
		}
		
		try {
			StickerTag[] tags = GsonUtil.fromGson(cur.getString(++i), StickerTag[].class);
			sticker.setTags(tags);
		} catch (com.google.gson.JsonSyntaxException e) {
			sticker.setTags(null);
		}

		sticker.setWords(cur.getString(++i));

		sticker.localState = cur.getInt(++i);
		sticker.localStickerId = cur.getLong(++i);
		sticker.uuid = cur.getString(++i);
		
		// Share flags here are true only for exactly 1, unlike the record readers, which accept
		// any positive value.
		sticker.shareSina = cur.getInt(++i) == 1 ? true : false;
		sticker.shareQq = cur.getInt(++i) == 1 ? true : false;
		sticker.shareWeixin = cur.getInt(++i) == 1 ? true : false;
		
		String jsonProdcut = cur.getString(++i);
		// The product is parsed only when the column is neither null nor empty, otherwise it is
		// left unset.
		if (!TextUtils.isEmpty(jsonProdcut)) {
			sticker.setProduct(SvnApi.fromGson(jsonProdcut, TaoProduct.class));
		}
		
		return sticker;
	}
	
	/**
	 * Routes every log line of this class through Dbg.logLocal, tagged with this class and the
	 * method name passed in.
	 */
	private void logCall(String fun, String msg) {
		Dbg.logLocal(getClass(), fun, msg);
	}
}
