/*
 * Keeps a local queue of pending tour, record and sort operations in one SQLite table, one row per
 * queued operation, keyed by owner, server and local tour ids, record ids and an operation type
 * value. Write methods turn a Tour or Record into JSON with GsonUtil, or take a caller's string,
 * and insert it with CONFLICT_REPLACE. Several of them first delete matching rows in the same
 * transaction, so a tour or record keeps one pending row per kind. Read methods build WHERE
 * clauses with getTourQueryStr and getRecordQueryStr, which match a row by either its server id or
 * its local id, and turn cursors into TourOperation objects through convertToOperation. Database
 * work runs inside synchronized(dbLock) blocks, bracketed by openHelper and closeHelper from
 * BaseDataSource.
 */
package com.dallarel.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.storage.beans.TourOperation;
import com.dallarel.storage.beans.TourOperationType;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 本地游记操作队列 的数据库访问类
 */
public class ToursOperationsV6DataBaseAdapter extends BaseDataSource
{
    public static final String DB_TABLE = "toursOperationsV6";
    
    /**
     * Row id; convertToOperation and querySort copy it into TourOperation, and updateOperation
     * uses it to target a single row.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_OWNER = "ownerId";
    public static final String KEY_TOUR_ID = "tourId";
    public static final String KEY_RECORD_ID = "recordId";
    public static final String KEY_LOCAL_TOUR_ID = "localTourId";
    public static final String KEY_LOCAL_RECORD_ID = "localRecordId";
    /**
     * Holds the Gson JSON of a Tour or Record, or a caller-supplied string for record and sort
     * updates.
     */
    public static final String KEY_DATA = "tourJsonData";
    public static final String KEY_EXTRA_1 = "extraclum1";
    public static final String KEY_EXTRA_2 = "extraclum2";
    public static final String KEY_EXTRA_3 = "extraclum3";
    public static final String KEY_EXTRA_4 = "extraclum4";
    /**
     * errCode, errMsg and status are written only by updateOperation.
     */
    public static final String KEY_ERROR_CODE = "errCode";
    public static final String KEY_ERR_MSG = "errMsg";
    public static final String KEY_STATUS = "status";
    /**
     * Set to the current epoch milliseconds on each write; queryTourOperations and
     * getLastEditedTour sort on it, newest first.
     */
    public static final String KEY_UPDATE_TIME = "updateTime";
    /**
     * Only the tour insert paths and saveTourPriority write this column; getTourPriority reads its
     * maximum.
     */
    public static final String KEY_PRIORITY = "priority";
    
    /**
     * <p>Description: Insert Or Replace TourOperation</p>
     * @param type
     * @param ownerId
     * @param tour
     * @return 
     */
    public long insertOrReplaceTourOperation(TourOperationType type, String ownerId, Tour tour) {
        // The tour's cached gson string is reset before the tour itself is serialized into
        // KEY_DATA below.
        tour.setGsonStr(null);
        synchronized (dbLock) {
            openHelper();
            ContentValues newValues = new ContentValues();
            newValues.put(KEY_TYPE, type.getValue());
            newValues.put(KEY_OWNER, ownerId);
            newValues.put(KEY_PRIORITY, tour.priority);
            newValues.put(KEY_TOUR_ID, tour.getDbTourId());
            newValues.put(KEY_LOCAL_TOUR_ID, tour.getDbLocalTourId());
            newValues.put(KEY_DATA, GsonUtil.toGson(tour)); // tour
            newValues.put(KEY_UPDATE_TIME, (new Date()).getTime());
            // On a unique-constraint conflict SQLite removes the old row and inserts this one; the
            // return is the new rowid, or -1 on failure.
            long res = getDb().insertWithOnConflict(DB_TABLE, null, newValues,
                    SQLiteDatabase.CONFLICT_REPLACE);
            closeHelper();
            return res;
        }
    }
    
    /**
     * <p>Description: Batch insert or update tour operations</p>
     * @param type
     * @param ownerId
     * @param tours
     * @return
     */
    public boolean insertOrUpdateToursOperation(TourOperationType type, String ownerId, List<Tour> tours) {
        // Null or empty input returns false without opening the database.
        if (tours == null || tours.size() == 0) {
            return false;
        }
        boolean res = true;
        synchronized (dbLock) {
            openHelper();
            // All inserts share one transaction, so the batch commits or rolls back as a unit.
            getDb().beginTransaction();
            try {
                for (Tour tour : tours) {
                    tour.setGsonStr(null);
                    ContentValues newValues = new ContentValues();
                    newValues.put(KEY_TYPE, type.getValue());
                    newValues.put(KEY_OWNER, ownerId);
                    newValues.put(KEY_PRIORITY, tour.priority);
                    newValues.put(KEY_TOUR_ID, tour.getDbTourId());
                    newValues.put(KEY_LOCAL_TOUR_ID, tour.getDbLocalTourId());
                    newValues.put(KEY_DATA, GsonUtil.toGson(tour));
                    newValues.put(KEY_UPDATE_TIME, (new Date()).getTime());
                    long ret = getDb().insertWithOnConflict(DB_TABLE, null, newValues,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    // A failed insert only clears the flag; the loop goes on and the transaction
                    // is still committed. true therefore means every row was inserted.
                    if ( ret == -1)
                    {
                    	res = false;
                    }
                }
                // Reached only if no exception escaped the loop; without it endTransaction rolls
                // back.
                getDb().setTransactionSuccessful();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // The transaction is not marked successful here, so endTransaction discards every
                // insert of this batch.
                res = false;
            }
            finally
            {
                // endTransaction commits or rolls back; it sits in finally so the transaction and
                // the helper are released on both paths.
                getDb().endTransaction();
                closeHelper();
            }
        }
        return res;
    }
    
    /**
    * <p>Description: Update TourOperation</p>
    * @param type
    * @param ownerId
    * @param tour
    * @return 
    */
   public long updateTourOperation(TourOperationType type, String ownerId, Tour tour) {
       // Stays -1 when an exception aborts the transaction.
       long res = -1;
       synchronized (dbLock) {
           openHelper();
           tour.setGsonStr(null);
           getDb().beginTransaction();
           try {
               // Matches this owner's add, edit and delete rows for the tour by either id.
               // Example: ids "42" and "abc" give "ownerId=? AND  ( tourId= '42' or
               // localTourId='abc'  )  and (type=? or type=? or type=?)". Sort and record rows of
               // the tour are not touched.
               String where = KEY_OWNER + "=? AND " + this.getTourQueryStr(tour.getDbTourId(), tour.getDbLocalTourId()) +
                       " and (type=? or type=? or type=?)";
               String[] args = new String[] { ownerId , ""+TourOperationType.TYPE_ADD_TOUR.getValue(), ""+TourOperationType.TYPE_EDIT_TOUR.getValue(),
                       ""+TourOperationType.TYPE_DELETE_TOUR.getValue()};
               // The delete and the insert below share one transaction, so the old tour-level
               // operation is replaced atomically by the new one.
               getDb().delete(DB_TABLE, where, args);
               ContentValues newValues = new ContentValues();
               newValues.put(KEY_TYPE, type.getValue());
               newValues.put(KEY_OWNER, ownerId);
               newValues.put(KEY_PRIORITY, tour.priority);
               newValues.put(KEY_TOUR_ID, tour.getDbTourId());
               newValues.put(KEY_LOCAL_TOUR_ID, tour.getDbLocalTourId());
               newValues.put(KEY_DATA, GsonUtil.toGson(tour)); // tour
               newValues.put(KEY_UPDATE_TIME, (new Date()).getTime());
               res = getDb().insertWithOnConflict(DB_TABLE, null, newValues,
                       SQLiteDatabase.CONFLICT_REPLACE);
               getDb().setTransactionSuccessful();
           }
           catch (Exception e)
           {
               // The transaction is not marked successful, so the delete is rolled back too and -1
               // is returned.
               e.printStackTrace();
           }
           finally
           {
               getDb().endTransaction();
           }
           closeHelper();
           return res;
       }
   }
    
    /**
     * <p>Description: Batch insert or update record operations</p>
     * @param type
     * @param ownerId
     * @param records
     * @return
     */
    public boolean insertOrUpdateRecordsOperation(TourOperationType type, String ownerId, List<Record> records) {
        // Null or empty input returns false without touching the database.
        if (records == null || records.size() == 0) {
            return false;
        }
        boolean res = true;
        synchronized (dbLock) {
            openHelper();
            getDb().beginTransaction();
            try {
                for (Record record : records) {
                    record.setGsonStr(null);
                    ContentValues newValues = new ContentValues();
                    newValues.put(KEY_TYPE, type.getValue());
                    newValues.put(KEY_OWNER, ownerId);
                    // Record rows also carry their tour's ids, so the tour-filtered queries and
                    // the counts can find them by tour.
                    newValues.put(KEY_TOUR_ID, record.getDbRecordTourId());
                    newValues.put(KEY_LOCAL_TOUR_ID, record.getDbLocalTourId());
                    newValues.put(KEY_RECORD_ID, record.getDbRecordId());
                    newValues.put(KEY_LOCAL_RECORD_ID, record.getDbLocalRecordId());
                    newValues.put(KEY_DATA, GsonUtil.toGson(record));
                    newValues.put(KEY_UPDATE_TIME, (new Date()).getTime());
                    long ret = getDb().insertWithOnConflict(DB_TABLE, null, newValues,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    // A -1 from one row marks the whole result false; the remaining rows are still
                    // inserted and committed.
                    if ( ret == -1)
                    {
                    	res = false;
                    }
                }
                getDb().setTransactionSuccessful();
            }
            catch (Exception e)
            {
                // On an exception nothing of the batch is committed, because
                // setTransactionSuccessful was not reached.
                e.printStackTrace();
                res = false;
            }
            finally
            {
                getDb().endTransaction();
                closeHelper();
            }
        }
        return res;
    }

    /**
     * <p>Description: updateRecordOperation</p>
     * @param type
     * @param ownerId
     * @param tourId
     * @param localTourId
     * @param recordId
     * @param localRecordId
     * @param dataStr
     * @return 
     */
    public long updateRecordOperation(TourOperationType type, String ownerId,
            String tourId, String localTourId, String recordId, String localRecordId, String dataStr) {
        long res = -1;
        synchronized (dbLock) {
            openHelper();
            getDb().beginTransaction();
            try {
                // Deletes every row of this owner for the record, matched by server or local
                // record id, whatever its type, before inserting the new one.
                String where = KEY_OWNER + "=? AND " + this.getRecordQueryStr(recordId, localRecordId);
                String[] args = new String[] { ownerId };
                getDb().delete(DB_TABLE, where, args);
                
                ContentValues newValues = new ContentValues();
                newValues.put(KEY_TYPE, type.getValue());
                newValues.put(KEY_OWNER, ownerId);
                newValues.put(KEY_TOUR_ID, tourId);
                newValues.put(KEY_LOCAL_TOUR_ID, localTourId);
                newValues.put(KEY_RECORD_ID, recordId);
                newValues.put(KEY_LOCAL_RECORD_ID, localRecordId);
                // dataStr is stored as given; unlike the batch methods, nothing is serialized
                // here.
                newValues.put(KEY_DATA, dataStr);
                newValues.put(KEY_UPDATE_TIME, (new Date()).getTime());
                res = getDb().insertWithOnConflict(DB_TABLE, null, newValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                getDb().setTransactionSuccessful();
            }
            catch (Exception e)
            {
                // The transaction rolls back the delete as well, and -1 is returned.
                e.printStackTrace();
            }
            finally
            {
                getDb().endTransaction();
            }
            closeHelper();
            return res;
        }
    }
    
    /**
     * <p>Description: updateSortOperation</p>
     * @param type
     * @param ownerId
     * @param tourId
     * @param localTourId
     * @param dataStr
     * @return 
     */
    public long updateSortOperation(TourOperationType type, String ownerId,
            String tourId, String localTourId, String dataStr) {
        long res = -1;
        synchronized (dbLock) {
            openHelper();
            getDb().beginTransaction();
            try {
                // Only rows of the same type for this tour are removed, so each tour keeps at most
                // one row per sort type.
                String where = KEY_OWNER + "=? AND " + this.getTourQueryStr(tourId, localTourId) + " and type=?";
                String[] args = new String[] { ownerId, ""+type.getValue()};
                getDb().delete(DB_TABLE, where, args);
                
                ContentValues newValues = new ContentValues();
                newValues.put(KEY_TYPE, type.getValue());
                newValues.put(KEY_OWNER, ownerId);
                newValues.put(KEY_TOUR_ID, tourId);
                newValues.put(KEY_LOCAL_TOUR_ID, localTourId);
                newValues.put(KEY_DATA, dataStr);
                newValues.put(KEY_UPDATE_TIME, (new Date()).getTime());
                res = getDb().insertWithOnConflict(DB_TABLE, null, newValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                getDb().setTransactionSuccessful();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                getDb().endTransaction();
            }
            closeHelper();
            return res;
        }
    }
    
    /**
     * <p>Description: 查询sort表的更改记录</p>
     * @param ownerId
     * @param tourId
     * @param localTourId
     * @return 
     */
    public TourOperation querySort(String ownerId, String tourId, String localTourId) {
        // Looks only for TYPE_CHANGE_SORT rows of this owner that match the tour by either id.
        synchronized (dbLock)
        {
            openHelper();
            Cursor c = getDb().query(
                    DB_TABLE,
                    new String[] {
                            KEY_ID,KEY_DATA }, KEY_OWNER + "=? and " + KEY_TYPE + "=? and  " + this.getTourQueryStr(tourId, localTourId),
                            new String[] { ownerId,String.valueOf(TourOperationType.TYPE_CHANGE_SORT.getValue()) },
                            null, null, null);
            TourOperation result = null;

            // A result needs exactly one matching row; none or several both give null.
            if (c.getCount() == 1)
            {
                c.moveToFirst();
                int id = c.getInt(c.getColumnIndex(KEY_ID));
                String sortStr = c.getString(c.getColumnIndex(KEY_DATA));

                result = new TourOperation(id);

                result.setId(id);
                // The data is the string stored by updateSortOperation, returned without parsing.
                result.setData(sortStr);
            }
            closeHelper();
            return result;
        }

    }
    
    /**
     * <p>Description:保存一条tour的优先级 </p>
     * @param ownerId
     * @param tourId
     * @param priority
     */
    public void saveTourPriority(String ownerId,String tourId,int priority){
    	// Changes the priority of every row of this owner whose server tourId equals tourId,
    	// whatever its type; rows that have only a local tour id are not matched.
    	synchronized (dbLock) {
            openHelper();
            getDb().beginTransaction();
            try {
            	ContentValues newValues = new ContentValues();
                newValues.put(KEY_PRIORITY, priority);
                newValues.put(KEY_UPDATE_TIME, (new Date()).getTime());
            	String where=KEY_TOUR_ID+"=?  and "+KEY_OWNER+"=? ";
            	String[] args=new String[]{tourId,ownerId};
                // Wrapped in a transaction that rolls back if update throws.
                getDb().update(DB_TABLE, newValues, where, args);
                getDb().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getDb().endTransaction();
            }
            closeHelper();
        }
    }
    
    /**
     * <p>Description: 获取当前所有tour最大的权限</p>
     * @param ownerId 
     * @return 优先级最高的priority
     */
    public int getTourPriority(String ownerId) {
    	// Empty, so the selection is only the owner and type filter.
    	String where = "";
    	synchronized (dbLock)
        {
            openHelper();
        	// "limit 1" is appended to the ORDER BY text, so the query returns only the
        	// highest-priority add or edit row.
        	Cursor c = getDb().query(DB_TABLE,
        	            new String[] { KEY_ID , KEY_PRIORITY},
        	            KEY_OWNER + " =?  and (type=?  or type =? ) " + where,
        	    		new String[] {ownerId,
        	                        "" + TourOperationType.TYPE_ADD_TOUR.getValue(),
        	                        "" + TourOperationType.TYPE_EDIT_TOUR.getValue() },
        	            null, null, KEY_PRIORITY+ " desc limit 1");
        	        // 0 is returned when the owner has no add or edit row.
        	        int priority = 0;
        	        if (c.getCount() > 0) 
        	        {
        	            c.moveToFirst();
        	            priority = c.getInt(c.getColumnIndex(KEY_PRIORITY));
        	        }
        	        if (!c.isClosed())
        	        {
        	            c.close();
        	        }
        	        closeHelper();
        	        return priority;
        }
    }
    
    /**
     * <p>Description: Delete Record Operation</p>
     * @param ownerId
     * @param recordId
     * @param localRecordId
     */
    public void deleteRecordOperation(String ownerId, String recordId, String localRecordId) {
        // Removes every row of this owner for the record, matched by server or local record id,
        // regardless of type.
        synchronized (dbLock) {
            openHelper();
            String where = KEY_OWNER + "=? AND " + this.getRecordQueryStr(recordId, localRecordId);
            String[] args = new String[] { ownerId };
            getDb().delete(DB_TABLE, where, args);
            closeHelper();
        }
    }
    
    
    
    /**
     * <p>Description: Delete Record Operation</p>
     * @param ownerId
     * @param recordID
     */
    public void deleteRecordOperation(String ownerId, ID_Record recordID) {
        
        if(recordID == null)
        {
            return;
        }
        // A server id of 0 and a null UUID both become "", and getRecordQueryStr skips empty ids.
        // Example: id 0 and UUID "u1" match only "localRecordId='u1'".
        String recIdStr = recordID.getId() == 0 ? "" : String.valueOf(recordID.getId());
        String localRecordId = recordID.getUUID() == null ? "" : recordID.getUUID();
        this.deleteRecordOperation(ownerId, recIdStr, localRecordId);
    }

    /**
     * <p>Description: Delete Tour Sort Operation</p>
     * @param ownerId
     * @param tourId
     * @param localTourId
     */
    public void deleteTourSort(String ownerId, String tourId, String localTourId) {
    	// Removes only this tour's TYPE_CHANGE_SORT row; add, edit, delete and record rows stay.
    	synchronized (dbLock) {
    		openHelper();
    		String where = KEY_OWNER + "=? AND " + this.getTourQueryStr(tourId, localTourId) + " and type=?";
    		String[] args = new String[] { ownerId,  ""+TourOperationType.TYPE_CHANGE_SORT.getValue()};
    		getDb().delete(DB_TABLE, where, args);
    		closeHelper();
    	}
    }
    
    /**
     * <p>Description: Delete Tour Operation</p>
     * @param ownerId
     * @param tourId
     * @param localTourId
     */
    public void deleteTourOperation(String ownerId, String tourId, String localTourId) {
        // Removes this tour's add, delete and edit rows; sort and record rows remain.
        // getTourQueryStr ends its text with a space, so "and" joins correctly.
        synchronized (dbLock) {
            openHelper();
            String where = KEY_OWNER + "=?  and " + this.getTourQueryStr(tourId, localTourId)
                    + "and (type=? OR type=? OR type=? )";
            String[] args = new String[] { ownerId, "" + TourOperationType.TYPE_ADD_TOUR.getValue(),
                    "" + TourOperationType.TYPE_DELETE_TOUR.getValue(), "" + TourOperationType.TYPE_EDIT_TOUR.getValue() };
            getDb().delete(DB_TABLE, where, args);
            closeHelper();
        }
    }
    
    /**
     * <p>Description: Set the server tour id for operations of a local tour</p>
     * @param localTourId
     * @param tourId
     */
    public void updateLocalTourIdAndTourIdMapping(String localTourId, String tourId) {
        // Fills in the server id on every row that carries this local tour id, across owners and
        // types. Tour, record and sort rows can then be matched by either id.
        synchronized (dbLock) {
            openHelper();
            ContentValues newValues = new ContentValues();
            newValues.put(KEY_TOUR_ID, tourId);
            newValues.put(KEY_UPDATE_TIME, (new Date()).getTime());
            getDb().update(DB_TABLE, newValues,
                    KEY_LOCAL_TOUR_ID + " =?" , new String[] { localTourId });
            closeHelper();
        }
    }
    
    /**
     * <p>Description: query Tours Operations</p>
     * @param ownerId
     * @param tourId
     * @param localTourId
     * @return
     */
    public List<TourOperation> queryTourOperations(String ownerId, String tourId, String localTourId) {
        // Both ids are optional; if both are empty, every add, edit or delete tour row of the
        // owner is returned, newest update first.
        synchronized (dbLock) {
            openHelper();
            String where = "";
            if ( !TextUtils.isEmpty(tourId) 
                    || !TextUtils.isEmpty(localTourId) ) {
                where = " and " + this.getTourQueryStr(tourId, localTourId);
            }
            Cursor c = getDb().query(DB_TABLE,
                    new String[] { KEY_ID, KEY_TYPE, KEY_TOUR_ID, KEY_LOCAL_TOUR_ID,
                            KEY_RECORD_ID, KEY_LOCAL_RECORD_ID, KEY_DATA,KEY_PRIORITY }, KEY_OWNER + " = ? and "
                            + "( " + KEY_TYPE + "=? or " + KEY_TYPE + "=? or " + KEY_TYPE + "=? ) " + where,
                    new String[] { ownerId, String.valueOf(TourOperationType.TYPE_ADD_TOUR.getValue()),
                            String.valueOf(TourOperationType.TYPE_EDIT_TOUR.getValue()),
                            String.valueOf(TourOperationType.TYPE_DELETE_TOUR.getValue()) }, null, null,  KEY_UPDATE_TIME + " desc");
            // convertToOperation closes the cursor when it has rows.
            return convertToOperation(c);
        }
    }
    
    /**
     * <p>Description: query all Records Operations</p>
     * @param ownerId
     * @param tourId
     * @param localTourId
     * @return
     */
    public List<TourOperation> queryRecordsOperations(String ownerId, String tourId, String localTourId) {
        // Empty record ids mean no record filter, so every record operation of the tour is
        // returned.
        return this.queryRecordsOperations(ownerId, tourId, localTourId, "", "");
    }
    
    /**
     * <p>Description: query single Records Operations</p>
     * @param ownerId
     * @param tourId
     * @param localTourId
     * @param recordId
     * @param localRecordId
     * @return
     */
    public List<TourOperation> queryRecordsOperations(String ownerId, String tourId, String localTourId,
            String recordId, String localRecordId) {
        synchronized (dbLock) {
            openHelper();
            String where = "";
            // The tour filter is added only when at least one tour id is given.
            if ( !TextUtils.isEmpty(tourId) 
                    || !TextUtils.isEmpty(localTourId) ) {
                where = " and " + this.getTourQueryStr(tourId, localTourId);
            }
            String where2 = "";
            // The record filter is added only when at least one record id is given, because
            // getRecordQueryStr has no empty check of its own.
            if ( !TextUtils.isEmpty(recordId) 
                    || !TextUtils.isEmpty(localRecordId) ) {
                where2 = " and " + this.getRecordQueryStr(recordId, localRecordId);
            }
            Cursor c = getDb().query(DB_TABLE,
                    new String[] { KEY_ID, KEY_TYPE, KEY_TOUR_ID, KEY_LOCAL_TOUR_ID,
                            KEY_RECORD_ID, KEY_LOCAL_RECORD_ID, KEY_DATA,KEY_PRIORITY }, KEY_OWNER + " = ? and "
                            + "( " + KEY_TYPE + "=? or " + KEY_TYPE + "=? or " + KEY_TYPE + "=? ) " + where + " " + where2,
                    new String[] { ownerId, String.valueOf(TourOperationType.TYPE_ADD_RECORD.getValue()),
                            String.valueOf(TourOperationType.TYPE_EDIT_RECORD.getValue()),
                            String.valueOf(TourOperationType.TYPE_DELETE_RECORD.getValue()) }, null, null, null );
            // No ORDER BY is given, so the row order is whatever SQLite returns.
            return convertToOperation(c);
        }
    }
    
    
    /**
     * Returns " ( A or B ) ", where A and B test the server and local tour ids; either test is
     * left out when its id is empty, and "" is returned when both are empty. Java monitors are
     * reentrant, so callers already holding dbLock can take it here.
     */
    public String getTourQueryStr(String tourId, String localTourId) {
        synchronized (dbLock) {
            String res = "";
            if ( !TextUtils.isEmpty(tourId) 
                    || !TextUtils.isEmpty(localTourId) ) {
                if ( !TextUtils.isEmpty(tourId) ) {
                    // sqlEscapeString wraps the value in single quotes and doubles any quote
                    // inside it, so the id is placed in the SQL as a string literal.
                    tourId = KEY_TOUR_ID + "= " + DatabaseUtils.sqlEscapeString(tourId);
                    res += tourId;
                }
                if ( !TextUtils.isEmpty(localTourId) ) {
                    if ( !TextUtils.isEmpty(res) ) {
                        res += " or ";
                    }
                    localTourId = KEY_LOCAL_TOUR_ID + "=" + DatabaseUtils.sqlEscapeString(localTourId) + " ";
                    res += localTourId;
                }
                res = " ( " + res + " ) ";
            }
            return res;
        }
    }
    
    /**
     * Builds " ( recordId= 'x' or localRecordId='y'  ) " by the same rules as getTourQueryStr, but
     * always adds the parentheses, even when both ids are empty.
     */
    public String getRecordQueryStr(String recordId, String localRecordId) {
        synchronized (dbLock) {
            String res = "";
                if ( !TextUtils.isEmpty(recordId) ) {
                    recordId = KEY_RECORD_ID + "= " + DatabaseUtils.sqlEscapeString(recordId);
                    res += recordId;
                }
                if ( !TextUtils.isEmpty(localRecordId) ) {
                    if ( !TextUtils.isEmpty(res) ) {
                        res += " or ";
                    }
                    localRecordId = KEY_LOCAL_RECORD_ID + "=" + DatabaseUtils.sqlEscapeString(localRecordId) + " ";
                    res += localRecordId;
                }
                res = " ( " + res + " ) ";
            return res;
        }
    }
    
    /**
     * <p>Description: get last edited Tour id</p>
     * @return
     */
    public ID_Tour getLastEditedTour() {
        // Takes the most recently updated row of any owner and type, including record and sort
        // rows.
        ID_Tour ret = null;
        synchronized (dbLock) {
            openHelper();
            Cursor c = getDb().query(DB_TABLE, new String[] {KEY_ID, KEY_TOUR_ID,
                    KEY_LOCAL_TOUR_ID, KEY_DATA,KEY_PRIORITY }, null, null, null, null, KEY_UPDATE_TIME + " DESC limit 1");
            
            int len = c.getCount();
            if (len == 0) {
                return ret;
            }
            if  (c.moveToFirst()){
                c.moveToFirst();
                String serverTourId = c.getString(c.getColumnIndex(KEY_TOUR_ID));
                String localTourId = c.getString(c.getColumnIndex(KEY_LOCAL_TOUR_ID));
                // An empty server id becomes 0; any other value must parse as a long, or
                // Long.parseLong throws NumberFormatException.
                ret = new ID_Tour(TextUtils.isEmpty(serverTourId) ? 0l : Long.parseLong(serverTourId), localTourId);
                this.closeHelper();
            }
            return ret;
        }
    }

    /**
     * <p>Description: 判断本地是否有操作队列</p>
     * @return
     */
    public boolean isHaveOperation() {
        // True if the table holds any row, for any owner.
        synchronized (dbLock) {
            openHelper();
            Cursor c = getDb().query(DB_TABLE,
                    new String[] { KEY_ID, KEY_TYPE, KEY_OWNER, KEY_TOUR_ID,
                            KEY_LOCAL_TOUR_ID, KEY_RECORD_ID, KEY_LOCAL_RECORD_ID,
                            KEY_STATUS, KEY_ERROR_CODE, KEY_ERR_MSG, KEY_DATA }, null, null, null, null,
                            null);
            boolean ret = (c.getCount() > 0);
            if (!c.isClosed()) {
                c.close();
            }
            closeHelper();
            return ret;
        }
    }
    
    /**
     * Returns every row of every owner, in the order SQLite returns them.
     */
    public List<TourOperation> getAllOperations() {
        synchronized (dbLock) {
            openHelper();
            Cursor c = getDb().query(DB_TABLE,
                    new String[] { KEY_ID, KEY_TYPE, KEY_OWNER, KEY_TOUR_ID,
                            KEY_LOCAL_TOUR_ID, KEY_RECORD_ID, KEY_LOCAL_RECORD_ID,
                            KEY_STATUS, KEY_ERROR_CODE, KEY_ERR_MSG, KEY_DATA,KEY_PRIORITY }, null, null, null, null,
                            null);
            List<TourOperation> ret = convertToOperation(c);
            // Covers the empty case: convertToOperation returns without closing the cursor when
            // the count is 0.
            if (!c.isClosed()) {
                c.close();
            }
            closeHelper();
            return ret;
        }
    }
    
    /**
     * Walks the cursor from its first row for getCount() rows and builds one TourOperation per
     * row. Callers' projections must include id, type, the four ids, data and priority; a column
     * that is missing has index -1.
     */
    private List<TourOperation> convertToOperation(Cursor c) {
        ArrayList<TourOperation> res = new ArrayList<TourOperation>();
        int len = c.getCount();

        if (len == 0) {
            return res;
        }
        if (c.moveToFirst())
        {
            TourOperation temp;
            // Logs the row count under the LOGOUT debug scope.
            Dbg.log(Dbg.SCOPE.LOGOUT, "len:" + len);
            for (int cnt = 0; cnt < len; ++cnt)
            {
                temp = new TourOperation(c.getInt(c.getColumnIndex(KEY_ID)));

                // The stored int is mapped back to the enum with
                // TourOperationType.getTourOperationType.
                temp.setType(TourOperationType.getTourOperationType(c.getInt(c
                        .getColumnIndex(KEY_TYPE))));
                temp.setTourId(c.getString(c.getColumnIndex(KEY_TOUR_ID)));
                temp.setLocalTourId(c.getString(c.getColumnIndex(KEY_LOCAL_TOUR_ID)));
                temp.setRecordId(c.getString(c.getColumnIndex(KEY_RECORD_ID)));
                temp.setLocalRecordId(c.getString(c.getColumnIndex(KEY_LOCAL_RECORD_ID)));
                temp.setData(c.getString(c.getColumnIndex(KEY_DATA)));
                // Other projected columns, such as status and the error fields, are not copied.
                temp.setPriority(c.getInt(c.getColumnIndex(KEY_PRIORITY)));
                res.add(temp);
                c.moveToNext();
            }

            // The cursor is closed only on this path; the empty-cursor return leaves closing to
            // the caller.
            c.close();
        }
        return res;
    }

    /**
     * <p>Description: Update Operation errCode and status</p>
     * @param id
     * @param status
     */
    public void updateOperation(long id, int status) {
        // Records a status with errCode 0 and an empty message.
        this.updateOperation(id, status, 0, "");
    }
    
    /**
     * <p>Description: Update Operation errCode and status</p>
     * @param id
     * @param status
     * @param errCode
     * @param errMsg
     */
    public void updateOperation(long id, int status, int errCode, String errMsg) {
        synchronized (dbLock)
        {
            openHelper();
            ContentValues values = new ContentValues();
            values.put(KEY_STATUS, status);
            values.put(KEY_ERROR_CODE, errCode);
            values.put(KEY_ERR_MSG, errMsg);
            values.put(KEY_UPDATE_TIME, (new Date()).getTime());
            // Targets one row by _id; the refreshed updateTime also moves it to the front of the
            // newest-first orderings.
            long c = getDb().update(DB_TABLE, values, KEY_ID + "=? ",
                    new String[] { id + "" });
            closeHelper();
        }
    }
    
    /**
     * <p>Description: Delete All TourOperation</p>
     */
    public void deleteAllOperation() {
        synchronized (dbLock) {
            openHelper();
            // Deletes every row of every owner.
            long res = getDb().delete(DB_TABLE, null, null);
            closeHelper();
        }
    }
    
    /***************  common functions ******************/
    private void logFunctionMessage(String fun, String msg) {
        Dbg.logLocal(this.getClass(), fun, msg);
    }

    /*私有数据区*/
    private SQLiteDatabase getDb() {
        // Returns the db field inherited from BaseDataSource.
        return db;
    }

    /**
     * 根据tourID统计对应的tour所属的所有数据的总条数
     * 
     * @param ownerId
     * @param tourId
     * @param localTourId
     * @return
     */
    public int queryDataCountForTourId(String ownerId, String tourId,
            String localTourId) {
        // Counts this owner's rows of every type, including record and sort rows, that match the
        // tour by either id; with no ids it counts all of the owner's rows.
        synchronized (dbLock) {
            openHelper();

            String where = "";
            if (!TextUtils.isEmpty(tourId)
                    || !TextUtils.isEmpty(localTourId)) {
                where = " and " + this.getTourQueryStr(tourId, localTourId);
            }
            int catCount = 0;
            // The owner is bound as an argument; the tour filter is embedded as escaped literals.
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + DB_TABLE
                    + " where " + KEY_OWNER + " =? " + where,
                    new String[] { ownerId });
            if (cursor != null && cursor.moveToFirst()) {
                catCount = cursor.getInt(0);
            }
            cursor.close();
            return catCount;
        }
    }

    
    /**
     * 查找非当前tour的操作队列
     * 
     * @param ownerId
     *            tour当前的owner
     * @param tourId
     * @param localTourId
     * @return Integer
     */
    public int queryOtherDataCountForTourId(String ownerId, String tourId,
            String localTourId) {
        // Counts this owner's rows that belong to other tours.
        synchronized (dbLock) {
            openHelper();
            String where = "";
            if (!TextUtils.isEmpty(tourId)
                    || !TextUtils.isEmpty(localTourId)) {
                // The tests are joined with "and", so a row must differ on both ids. Example: "42"
                // and "abc" give " and ( tourId!= '42' and localTourId!='abc'  ) ". A NULL column
                // makes "!=" NULL, so such rows are not counted.
                if (!TextUtils.isEmpty(tourId)) {
                    tourId = KEY_TOUR_ID + "!= " + DatabaseUtils.sqlEscapeString(tourId);
                    where += tourId;
                }
                if (!TextUtils.isEmpty(localTourId)) {
                    if (!TextUtils.isEmpty(tourId)) {
                        where += " and ";
                    }
                    localTourId = KEY_LOCAL_TOUR_ID + "!=" + DatabaseUtils.sqlEscapeString(localTourId)
                            + " ";
                    where += localTourId;
                }
                where = " and ( " + where + " ) ";
            }

            int catCount = 0;
            Cursor cursor = db.rawQuery(
                    "SELECT " + "COUNT (*)" + " FROM " + DB_TABLE + " where "
                            + KEY_OWNER + " =? " + where,
                    new String[] { ownerId });
            if (cursor != null && cursor.moveToFirst()) {
                catCount = cursor.getInt(0);
            }
            cursor.close();
            return catCount;
        }
    }

    /**
     * 获取还未上传的tour的tourId
     * 
     * @param ownerId
     * @return
     */
    public ID_Tour getUnUploadTourId(String ownerId) {
        // Returns the first row SQLite yields for this owner, of any type, since the query has no
        // ORDER BY.
        ID_Tour ret = null;
        synchronized (dbLock) {
            openHelper();
            String where = KEY_OWNER + "=?";
            String[] args = new String[] { ownerId };
            Cursor c = getDb().query(DB_TABLE,
                    new String[] { KEY_TOUR_ID, KEY_LOCAL_TOUR_ID }, where,
                    args, null, null, null);
            int len = c.getCount();
            if (len == 0) {
                return ret;
            }
            c.moveToFirst();
            String serverTourId = c.getString(c.getColumnIndex(KEY_TOUR_ID));
            String localTourId = c.getString(c
                    .getColumnIndex(KEY_LOCAL_TOUR_ID));
            // An empty server id becomes 0; any other value must parse as a long.
            ret = new ID_Tour(TextUtils.isEmpty(serverTourId) ? 0l
                    : Long.parseLong(serverTourId), localTourId);
            this.closeHelper();
            c.close();
            return ret;
        }
    }
   
    /**
     * 获取还未上传的tour,如果本地有相关的更新就获取，否则返回null
     * 
     * @param ownerId
     * @param tourId
     * @param localTourId
     * @return
     */
    public Tour getLocalTour(String ownerId, String tourId, String localTourId) {
        // Returns the Tour parsed from the first matching add, edit or delete row, or null if none
        // matches. The type filter keeps record JSON out of the Tour parse; with no ids given, any
        // tour row of the owner can be picked.
        synchronized (dbLock) {
            openHelper();
            String where = "";
            if (!TextUtils.isEmpty(tourId)
                    || !TextUtils.isEmpty(localTourId)) {
                where = " and " + this.getTourQueryStr(tourId, localTourId);
            }
            Cursor c = getDb().query(DB_TABLE,
                    new String[] { KEY_ID, KEY_TYPE, KEY_TOUR_ID,
                            KEY_LOCAL_TOUR_ID, KEY_RECORD_ID, KEY_LOCAL_RECORD_ID,
                            KEY_DATA,KEY_PRIORITY }, KEY_OWNER + " = ? and " + "( " + KEY_TYPE
                            + "=? or " + KEY_TYPE + "=? or " + KEY_TYPE + "=? ) "
                            + where + " ",
                    new String[] { ownerId, String.valueOf(TourOperationType.TYPE_ADD_TOUR.getValue()), String
                            .valueOf(TourOperationType.TYPE_EDIT_TOUR.getValue()),
                            String.valueOf(TourOperationType.TYPE_DELETE_TOUR.getValue()) }, null,
                    null, null);
            int len = c.getCount();
            if (len == 0) {
                c.close();
                return null;
            }
            
            c.moveToFirst();
            // read the data before the cursor is closed
            Tour ret = GsonUtil.fromGson(c.getString(c.getColumnIndex(KEY_DATA)), Tour.class);
            c.close();
            return ret;
        }
    }

}
