/*
 * Caches tour headers, the records under each tour and per-user sort lists in one SQLite table,
 * telling the three kinds apart by the type column and scoping most rows by owner. Writers turn
 * domain objects into ContentValues whose data column holds the object's JSON, and readers pull
 * that column back and rebuild objects with Gson, restoring priority from its own column. Every
 * public method takes the inherited dbLock, calls openHelper before touching db and closeHelper
 * afterwards, so calls from different threads run one at a time. Multi-row writes run in one
 * transaction; a caught exception is printed and swallowed, setTransactionSuccessful is then
 * skipped, and endTransaction rolls the batch back.
 */
package com.dallarel.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.GsonUtil;
import com.tornerex.lib.util.debug.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Uses db, dbLock, openHelper and closeHelper from BaseDataSource; each method pairs openHelper
 * with closeHelper inside the lock.
 */
public class TourV6DataBaseAdapter extends BaseDataSource {

    /** 
     * 保存tourhead和record的数据库适配器，分为三种数据
     * 0001:表示保存tour的数据
     * 0010:表示保存某个tour下面的record的数据
     * 0011:表示保存一个goplus用户列表的tour用户排序
     */
    public static final int TYPE_TOUR_HEAD = 1;
    public static final int TYPE_RECORD = 1 << 1;
    /**
     * TYPE_SORT evaluates to 3, the TOUR_HEAD value 1 ORed with the RECORD value 2; queries
     * compare the type column with "=", never as a bit mask, so sort rows never show up in tour or
     * record queries.
     */
    public static final int TYPE_SORT = 1 << 1 | 1;
    
    /**
     * The tourId column holds a tour's server id for header and record rows but the user id for
     * sort rows, so queries on it alone can match rows of more than one kind.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_OWNER = "ownerId";
    public static final String KEY_TOUR_ID = "tourId";
    public static final String KEY_LOCAL_TOUR_ID = "localTourId";
    public static final String KEY_RECORD_ID = "recordId";
    public static final String KEY_LOCAL_RECORD_ID = "localRecordId";
    public static final String KEY_PRIORITY = "priority";
    public static final String KEY_M_TIME = "mtime";
    public static final String KEY_REC_M_TIME = "recmtime";
    public static final String KEY_DATA = "JsonData";
    public static final String KEY_UPDATE_TIME = "updateTime";
    public static final String KEY_EXTRA_1 = "extraclum1";
    public static final String KEY_EXTRA_2 = "extraclum2";
    public static final String KEY_EXTRA_3 = "extraclum3";
    public static final String KEY_EXTRA_4 = "extraclum4";

    public static final String DB_TABLE = "toursV6";   
	
  
	/**
	 * 存放tourhead的数据
	 * @param ownerId
	 * @param data
	 * @param shouldDeletAll
	 */
	public  void insertTourDatas( final String ownerId,  List<Tour> data, final boolean shouldDeletAll ){
		// A null or empty list returns before the database is opened, so nothing is deleted even
		// when shouldDeletAll is true.
		if(data != null && data.size() != 0)
		{
		    synchronized(dbLock)
	     	{
		       
			     openHelper();
			     db.beginTransaction();
			     try {
			      
			    	 // True replaces the owner's whole set of tour headers; false keeps the other
			    	 // headers and only replaces the row of each tour in the list.
			    	 if(shouldDeletAll == true)
				     {
				         // clear all before write 
				    	 db.delete(DB_TABLE, KEY_OWNER + "=? and "+KEY_TYPE + "=?", new String[] { ownerId,String.valueOf(TYPE_TOUR_HEAD)});  
				     }
				     
				     final int len = data.size();
				     // The list is walked from the last element to the first, so the first tour is
				     // written last and carries the latest updateTime stamp (stamps written in the
				     // same millisecond are equal).
				     for(int i = len-1; i >= 0; i--) 
				     {
		 				 Tour tour = data.get(i);
				    	 ContentValues values = new ContentValues();
				    	 values.put(KEY_TYPE, TYPE_TOUR_HEAD);
				    	 values.put(KEY_OWNER, ownerId);
				    	 values.put(KEY_TOUR_ID, tour.getDbTourId()); 
				    	 values.put(KEY_LOCAL_TOUR_ID, tour.getDbLocalTourId()); 
				    	 values.put(KEY_RECORD_ID, "");
				    	 values.put(KEY_LOCAL_RECORD_ID, ""); 
				    	 values.put(KEY_PRIORITY,tour.priority);
				    	 // mtime and recmtime are stored as decimal strings; queryTourForMaxMtime
				    	 // and queryTourForMaxRecMtime later order by these columns.
				    	 values.put(KEY_M_TIME, String.valueOf(tour.mtime));
				    	 values.put(KEY_REC_M_TIME, String.valueOf(tour.recmtime));
				    	 values.put(KEY_DATA, tour.getDbGsonStr()); 
				    	 values.put(KEY_UPDATE_TIME, new Date().getTime());
				    	 // This delete matches on tourId and type only, not owner, so a header
				    	 // with the same server id stored under another owner is removed as well.
				    	 if(shouldDeletAll == false)
					     {
		
			                 // clear the old row of this tour before write 
			    	         db.delete(DB_TABLE, KEY_TOUR_ID + "=? and "+KEY_TYPE + "=?", new String[] { tour.getDbTourId(),String.valueOf(TYPE_TOUR_HEAD)}); 
					     }
				         // CONFLICT_REPLACE makes a unique-constraint clash, if the table declares
				         // one, replace the old row instead of aborting the batch.
				         db.insertWithOnConflict(DB_TABLE, null, values,SQLiteDatabase.CONFLICT_REPLACE );
				     }
					 
				     
				     // Reached only when every delete and insert above completed without throwing.
				     db.setTransactionSuccessful();
			      }
			      catch (Exception e) {
                      // The exception is only printed: the caller gets no signal, and the finally
                      // block ends the transaction without success, discarding every row of this
                      // batch.
                      e.printStackTrace();
			      }
			      finally {
			              db.endTransaction();
			              closeHelper();
			      }
			     
		     }
		}
    }
 
	/**
	 * 存放tourhead下的record数据
	 * @param ownerId
	 * @param data
	 * @param shouldDeletAll
	 * @param tourId
	 */
	public void insertRecordDatas( final String ownerId,  List<Record> data, final boolean shouldDeletAll, final String tourId ) {
		
		// Same guard as insertTourDatas: nothing happens for a null or empty list.
		if(data != null && data.size() != 0)
		{
		    synchronized(dbLock)
	     	{
		       
			     openHelper();
			     db.beginTransaction();
			     try {
			      
			    	 if(shouldDeletAll == true)
				     {
                         // Clears only this owner's records under the given tourId, leaving the
                         // records of other tours and all header rows in place.
                         db.delete(DB_TABLE,KEY_OWNER + "=? and "+
                                    KEY_TYPE + "=?  AND "+ KEY_TOUR_ID+"=?", new String[] { ownerId,String.valueOf(TYPE_RECORD),tourId}); 
				     }
				     
				     for(Record record : data) 
				     {
		 	    	     ContentValues values = new ContentValues();
				    	 values.put(KEY_TYPE, TYPE_RECORD);
				    	 values.put(KEY_OWNER, ownerId);
				    	 // The stored tourId comes from each record, not from the tourId argument,
				    	 // which is used only by the bulk delete above.
				    	 values.put(KEY_TOUR_ID, record.getDbRecordTourId());
				    	 values.put(KEY_LOCAL_TOUR_ID, record.getDbLocalTourId());
				    	 values.put(KEY_RECORD_ID, record.getDbRecordId()); 
				    	 values.put(KEY_LOCAL_RECORD_ID, record.getDbLocalRecordId()); 
				    	 // Record rows leave priority, mtime and recmtime unset, so priority and
				    	 // time ordering only make sense for header rows.
				    	 values.put(KEY_DATA, record.getDbGsonStr()); 
				    	 values.put(KEY_UPDATE_TIME, new Date().getTime());
				    	 
				    	 // The per-record delete is keyed by tourId, recordId and type without
				    	 // owner, so a matching record under another owner is replaced too.
				    	 if(shouldDeletAll == false)
					     {
		                     // clear the old row of this record before write 
		                     db.delete(DB_TABLE,KEY_TOUR_ID + "=? and "+
		                               KEY_RECORD_ID+"=? AND "+KEY_TYPE + "=?", new String[] { record.getDbRecordTourId(),record.getDbRecordId(),String.valueOf(TYPE_RECORD) }); 
					     }
				         db.insertWithOnConflict(DB_TABLE, null, values,SQLiteDatabase.CONFLICT_REPLACE );
				     }
					 
				     
				     db.setTransactionSuccessful();
			      }
			      catch (Exception e) {
                       e.printStackTrace();
			      }
			      finally {
			              db.endTransaction();
			              closeHelper();
			      }
			     
		     }
		}
    }

    /**
     * Keeps at most one sort row per (ownerId, userId): the old one is deleted and goJson
     * inserted, storing userId in the tourId column. Returns the new row id, or -1 when the insert
     * fails or an exception is caught.
     */
    public long updateSyncSort( final String ownerId, final String userId,
            final String goJson ) {

        long res = -1;
        synchronized( dbLock )
        {

            openHelper();
            db.beginTransaction();
            try
            {
                // clear all before write
                db.delete( DB_TABLE, KEY_OWNER + "=? AND " + KEY_TOUR_ID
                        + "=? " + " and " + KEY_TYPE + "=?", new String[] {
                        ownerId, userId, String.valueOf( TYPE_SORT ) } );

                ContentValues value = new ContentValues();
                value.put( KEY_TYPE, TYPE_SORT );
                value.put( KEY_OWNER, ownerId );
                value.put( KEY_TOUR_ID, userId );
                value.put( KEY_DATA, goJson );
                value.put( KEY_UPDATE_TIME, new Date().getTime() );
                res = db.insertWithOnConflict( DB_TABLE, null, value,
                        SQLiteDatabase.CONFLICT_REPLACE );

                db.setTransactionSuccessful();
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
            // closeHelper runs after the finally block, once the transaction has been ended either
            // way.
            closeHelper();
        }
        return res;
    }
	
	/**
	 * 查询同步和效率服务器当前用户排序后的结果
	 * @param ownerId
	 * @param userId
	 * @return
	 */
	public List<String> querySyncSort(String ownerId, String userId){
		
		List<String> suggest = new ArrayList<String>();
	    synchronized(dbLock)
	    { 
	    	
	         openHelper();
	 
             Cursor cursor = db.query(DB_TABLE, new String[] {KEY_DATA},  
      		                    		               KEY_OWNER+ "=? and "+ KEY_TYPE+ "= ? and  "+KEY_TOUR_ID + "= ?", new String[] {ownerId,String.valueOf(TYPE_SORT),userId}, 
  							                           null, null, null); 
  							                       
             // Exactly one matching row yields the parsed list; no row, or more than one, makes
             // the method return null rather than an empty list.
             if(cursor.getCount() == 1){
            	
            	 cursor.moveToFirst();
                 String information = cursor.getString(cursor.getColumnIndex(KEY_DATA)); 
                 // The target class is taken from the empty ArrayList created above, so the JSON
                 // is read into a plain ArrayList.
                 suggest = GsonUtil.fromGson(information, suggest.getClass()); 
             } 
             else
             {
                 suggest = null;
             }
             
             closeHelper();

		}
	    return suggest;
	}


    /**
     * 查询tour数据
     * @param adapter 解析Tour时使用的反序列化器
     * @param ownerId  当前用户id
     * @param gotoursimple 服务端tourId，为空时查询全部
     */
	public List<Tour> queryTourDatas(JsonDeserializer<Tour> adapter,String ownerId, String gotoursimple){

		List<Tour> tours = null;
		String tourIdQueryStr="";
		List<String> args = new ArrayList<String>();
		args.add(ownerId);
		args.add(String.valueOf(TYPE_TOUR_HEAD));
	    // With an empty gotoursimple the extra filter stays empty and every header of the owner is
	    // returned; otherwise the where clause gains " and (tourId = ?)" with args [ownerId, "1",
	    // gotoursimple].
	    if (TextUtils.isEmpty(gotoursimple) == false)
	    {
	        if(TextUtils.isEmpty(gotoursimple) == false){
	        	tourIdQueryStr += KEY_TOUR_ID + " = ?";
	        	args.add(gotoursimple);
	        }

			tourIdQueryStr=" and ("+tourIdQueryStr+")"; 
	    }
		
	    synchronized(dbLock)
	    { 
	    	
	         openHelper();
	 
             Cursor cursor = db.query(DB_TABLE, new String[] {KEY_ID, KEY_PRIORITY,KEY_DATA},  
      		                    		               KEY_OWNER+" =? "+" and "+KEY_TYPE +"=? " + tourIdQueryStr, args.toArray(new String[args.size()]), 
  							                           null, null, null); 
  							                       
	         // The converter closes the cursor itself when it had rows; the isClosed check below
	         // closes it in the empty case.
	         tours =ConvertToSimpleTourDatas(cursor,adapter); 
	         
             if(cursor.isClosed() == false)
             {
            	 cursor.close();
             }
             closeHelper();

		}
	    
	    return tours;
	}

	/**
	 * Passes an empty local id, so only the server id narrows the search, or nothing does if it is
	 * empty too.
	 */
	public List<Tour> queryTourDatas(String ownerId, String gotourfull){
		return queryTourDatas(ownerId, gotourfull , "");
	}

	
	/**
	 * 查询tour数据
	 * @param ownerId  当前用户id
	 * @param gotourfull  服务端goid
	 * @param gotourLocalId 本地生成的tourId
	 * @return
	 */
	@NonNull
	public List<Tour> queryTourDatas( String ownerId,  String gotourfull, String gotourLocalId){
		List<Tour> tours = null;
		String tourIdQueryStr="";
		List<String> args = new ArrayList<String>();
		args.add(ownerId);
		args.add(String.valueOf(TYPE_TOUR_HEAD));
	    // Example: gotourfull "88" and gotourLocalId "L1" give " and (tourId = ? or  localTourId =
	    // ?)" with args [ownerId, "1", "88", "L1"], matching a header by either id; both empty
	    // leave no extra filter, so all the owner's headers come back.
	    if (TextUtils.isEmpty(gotourfull) == false ||TextUtils.isEmpty(gotourLocalId) == false )
	    {
	        if(TextUtils.isEmpty(gotourfull) == false){
	        	tourIdQueryStr += KEY_TOUR_ID + " = ?";
	        	args.add(gotourfull);
	        }
	        if(TextUtils.isEmpty(gotourLocalId) == false){
	        	if(TextUtils.isEmpty(tourIdQueryStr) == false){
	        		tourIdQueryStr +=" or  ";
	        	}
	        	tourIdQueryStr +=KEY_LOCAL_TOUR_ID + " = ?";
	        	args.add(gotourLocalId);
	        }
	        
			tourIdQueryStr=" and ("+tourIdQueryStr+")"; 
	    }
		
	    synchronized(dbLock)
	    { 
	    	
	         openHelper();
	 
             Cursor cursor = db.query(DB_TABLE, new String[] {KEY_ID, KEY_PRIORITY,KEY_DATA},  
      		                    		               KEY_OWNER+" =? "+" and "+KEY_TYPE +"=? " + tourIdQueryStr, args.toArray(new String[args.size()]), 
  							                           null, null, null); 
  							                       
	         // The converter returns an empty list, never null, when nothing matches, which keeps
	         // the @NonNull promise.
	         tours = ConvertToFullTourDatas(cursor);
	         
             if(cursor.isClosed() == false)
             {
            	 cursor.close();
             }
             closeHelper();

		}
 	    return tours;
	}

	
    /**
     * 删除指定tour
     * @param gotourid
     */
	public void deleteTourDataForId( String gotourid){

	    synchronized(dbLock)
	    { 
	    	
	         openHelper();
             // Removes header rows with this server id for every owner; records stored under the
             // tour are not touched.
             long res = db.delete(DB_TABLE, KEY_TYPE + "=?  and "+ KEY_TOUR_ID + "=? ",new String[]{String.valueOf(TYPE_TOUR_HEAD),gotourid});
             closeHelper();
	    }   	
	}

    /**
     * 删除指定record
     * @param recordId
     */
	public void deleteRecordDataForId( String recordId){

	    synchronized(dbLock)
	    { 
	    	
	         openHelper();
             // Removes record rows with this record id for every owner; the tour header is not
             // touched.
             long res = db.delete(DB_TABLE, KEY_TYPE + "=?  and "+ KEY_RECORD_ID + "=? ",new String[]{String.valueOf(TYPE_RECORD),recordId});
             closeHelper();
	    }   	
	}   	


    /**
     * 删除所有tour和record的数据库数据
     */
	public void deleteAllDatas( ){

	    synchronized(dbLock)
	    { 
	    	
	         openHelper();
             // A null where clause empties the whole table: every owner and all three row types,
             // sort rows included.
             long res = db.delete(DB_TABLE, null,null);
             closeHelper();
	    }   	
	}
	
	/**
	 * 删除所有的tour的缓存数据
	 */
	public void deleteAllTourDatas( ){

	    synchronized(dbLock)
	    { 
	    	
	         openHelper();
             // Drops headers of every owner; record and sort rows stay.
             long res = db.delete(DB_TABLE, KEY_TYPE+"=?",new String[]{String.valueOf(TYPE_TOUR_HEAD)});
             closeHelper();
	    }   	
	}
	
	/**
	 * 删除所有的record的缓存数据
	 */
	public void deleteAllRecordsDatas( ){

	    synchronized(dbLock)
	    { 
	    	
	         openHelper();
             // Drops records of every owner; header and sort rows stay.
             long res = db.delete(DB_TABLE, KEY_TYPE+"=?",new String[]{String.valueOf(TYPE_RECORD)});
             closeHelper();
	    }   	
	}
	
    /**
     * 查询单个record数据
     * @param ownerId  当前用户id
     * @param recordId  string型的record
     * @param recordLocalId  本地生成的recordId
     * @return
     */
	public Record queryRecordForId( String ownerId,  String recordId, String recordLocalId){

		List<Record> records = null;
	    // Returning early when both ids are empty guarantees the parenthesised filter below always
	    // holds at least one term.
	    if (TextUtils.isEmpty(recordId) && TextUtils.isEmpty(recordLocalId))
	    {
	        return null;
	    }
	   
	    String recordQueryStr="";
	    List<String> args = new ArrayList<String>();
	    args.add(ownerId);
	    args.add(String.valueOf(TYPE_RECORD));
	    
	    synchronized(dbLock)
	    { 
	    	
	         openHelper();
	 
	        if(TextUtils.isEmpty(recordId) == false){
	         	recordQueryStr += KEY_RECORD_ID + " = ?";
	         	args.add(recordId);
	         }
	         if(TextUtils.isEmpty(recordLocalId) == false){
	         	if(TextUtils.isEmpty(recordQueryStr) == false){
	         		recordQueryStr +=" or  ";
	         	}
	         	recordQueryStr +=KEY_LOCAL_RECORD_ID + " = ?";
	         	args.add(recordLocalId);
	         }
	         recordQueryStr=" and ("+recordQueryStr+")"; 
	         
             // There is no order-by, so when several rows match, which row comes first is left to
             // SQLite.
             Cursor cursor = db.query(DB_TABLE, new String[] {KEY_ID,  KEY_DATA},  
      		                    		               KEY_OWNER+" =? "+" and "+KEY_TYPE +"=? " + recordQueryStr, args.toArray(new String[args.size()]), 
  							                           null, null, null); 
  							                       
	         records =ConvertToRecordDatas(cursor); 
	         
             if(cursor.isClosed() == false)
             {
            	 cursor.close();
             }
             closeHelper();

		}
	    
         // Null when nothing matches; otherwise only the first decoded record is returned.
         if(records == null || records.size() == 0){
         	return null;
         }
         else
         {
         	return records.get(0);
         }
	}

	
	/**
	 * 查询当前tour下的records数据
	 * @param ownerId  当前用户id
	 * @param recordId 当前的tourId
	 * @return
	 */
	public List<Record> queryRecordDatas( String ownerId, String recordId){

		List<Record> records = null;
		String recordQueryStr="";
		List<String> args = new ArrayList<String>();
		args.add(ownerId);
		args.add(String.valueOf(TYPE_RECORD));
	 
	    // The recordId argument is compared with the tourId column, so this returns the records
	    // stored under that tour; an empty value returns all the owner's records.
	    if (TextUtils.isEmpty(recordId) == false)
	    {
	        if(TextUtils.isEmpty(recordId) == false){
	        	recordQueryStr +=" and "+KEY_TOUR_ID + " = ?";
	        	args.add(recordId);
	        }
	    }
		
	    synchronized(dbLock)
	    { 
	    	
	         openHelper();
	 
             Cursor cursor = db.query(DB_TABLE, new String[] {KEY_ID,  KEY_DATA},  
      		                    		               KEY_OWNER+" =? "+" and "+KEY_TYPE +"=? " + recordQueryStr, args.toArray(new String[args.size()]), 
  							                           null, null, null); 
  							                       
	         records =ConvertToRecordDatas(cursor); 
	         
             if(cursor.isClosed() == false)
             {
            	 cursor.close();
             }
             closeHelper();

		}
	    
		return records;
	}

	/**
	 * 查询整个数据库的数据，返回第一条
	 * @param tourId 当前的goid（未使用）
	 * @return
	 */
	public Tour getFullTourData(long tourId){

	    Tour tempTour = null;
	    synchronized(dbLock)
	    { 
	    	
	         openHelper();
	 
             // No where clause or ordering: the first row of the whole table, whatever its type or
             // owner, is decoded as a Tour, and the tourId argument is not read.
             Cursor cursor = db.query(DB_TABLE, new String[] {KEY_ID,KEY_PRIORITY, KEY_DATA}, null, null, null, null,  
                       null); 
                                            
	         tempTour = ConvertToFullTourData(cursor); 
	         
             if(cursor.isClosed() == false)
             {
            	 cursor.close();
             }
             closeHelper();

		}
	    
		return tempTour;	
	}

	/**
	 * Returns null for an empty cursor; otherwise decodes the first row, overrides its priority
	 * with the column value and closes the cursor.
	 */
	private Tour ConvertToFullTourData(Cursor cursor) {

		Tour tour = null;
        final int len = cursor.getCount(); 
        if( len != 0 && cursor.moveToFirst())
        {   
            String information = cursor.getString(cursor.getColumnIndex(KEY_DATA));
            int priority = cursor.getInt(cursor.getColumnIndex(KEY_PRIORITY));
            tour =GsonUtil.fromGson(information, Tour.class);
            tour.priority = priority;
            cursor.close();

        } 
		return tour;
	}
	
	/**
	 * 将数据库返回的数据，转换成没有record的tour列表
	 * @param cursor
	 * @param adapter
	 * @return
	 */
	private List<Tour> ConvertToSimpleTourDatas(Cursor cursor, JsonDeserializer<Tour> adapter)
	{
		// Gathers every row's JSON and priority first, then joins the JSON texts into one array
		// and deserializes it in a single Gson call that uses the caller's Tour deserializer and a
		// Date adapter.
		List<Tour> tours = new ArrayList<Tour>();
        final int len = cursor.getCount(); 
        if( len != 0 && cursor.moveToFirst())
        {   
        	List<String> jsonStrList = new ArrayList<String>();
        	List<Integer> priorityList = new ArrayList<Integer>();
        	Dbg.log(Dbg.SCOPE.LOGOUT, "len:"+len);

            for(int i = 0; i < len; ++i)
            {
                String information = cursor.getString(cursor.getColumnIndex(KEY_DATA));
                int priority = cursor.getInt(cursor.getColumnIndex(KEY_PRIORITY));
                jsonStrList.add(information);
                priorityList.add(priority);
                cursor.moveToNext();
            }
            
            JsonArray allToursArray = new JsonArray();
            JsonParser parser = new JsonParser();
            for(String s : jsonStrList)
            {
            	allToursArray.add(parser.parse(s));
            }
            
            GsonBuilder gb = new GsonBuilder();
            gb.registerTypeAdapter(Date.class, new DateGsonAdapter());
            gb.registerTypeAdapter(Tour.class, adapter);

            Gson gson = gb.create();
			tours = gson.fromJson(allToursArray.toString(), new TypeToken<List<Tour>>() {}.getType());
			// Priorities are put back by index, so this relies on the parsed list keeping row
			// order: rows with priorities 5, 2 and 9 set tours 0, 1 and 2 to 5, 2 and 9.
			int l = tours.size();
			for(int j = 0 ; j < l ; j++){
				Tour tour = tours.get(j);
				 tour.priority = priorityList.get(j);
				 Logger.log(TourDBOperatorManager.LOG_SCOPE,"priority=="+tours.get(j).priority +"===json==="+jsonStrList.get(j));
			}
            
            cursor.close();
        }
        return tours;
	}
	
	/**
	 * 将数据库返回的数据，转换成包含record信息的tour列表
	 * @param cursor
	 * @return
	 */
	@NonNull
	private List<Tour> ConvertToFullTourDatas(Cursor cursor)
	{
		// Each row is decoded separately through GsonUtil, without the custom deserializer, and
		// the priority column overrides whatever the JSON held.
		List<Tour> tours = new ArrayList<Tour>();
        final int len = cursor.getCount(); 
        if( len != 0 && cursor.moveToFirst())
        {   
            Dbg.log(Dbg.SCOPE.LOGOUT, "len:"+len);
        	for(int i = 0; i < len;++i)
            {
                String information = cursor.getString(cursor.getColumnIndex(KEY_DATA));
                int priority = cursor.getInt(cursor.getColumnIndex(KEY_PRIORITY));
                Tour tempTour = GsonUtil.fromGson(information, Tour.class);
                tempTour.priority = priority;
                tours.add(tempTour);
                 
                cursor.moveToNext();
            }
            cursor.close();

        }
        return tours;
	}
	
	private List<Record> ConvertToRecordDatas(Cursor cursor)
	{
		// Only the data column is read; a record's ids live inside its JSON.
		List<Record> records = new ArrayList<Record>();
        final int len = cursor.getCount(); 
        if( len != 0 && cursor.moveToFirst())
        {   
            Dbg.log(Dbg.SCOPE.LOGOUT, "len:"+len);
        	for(int i = 0; i < len; ++i)
            {
                String information = cursor.getString(cursor.getColumnIndex(KEY_DATA));
                records.add(GsonUtil.fromGson(information, Record.class));
                cursor.moveToNext();
            }
            cursor.close();
        } 

        
        return records;
	}
	
	/**
	 * 用于测试的输出数据库中的数据
	 * @param ownerId
	 */
	public void dumpAllSyncDatas( String ownerId  )
	{
			synchronized (dbLock) {
				openHelper();
	
				// Reads every row of the owner, of all three types, and prints each type and raw
				// JSON to standard output.
				Cursor cursor = db.query(DB_TABLE, new String[] { KEY_ID,KEY_TYPE, KEY_DATA }, KEY_OWNER
						+ " =? ", new String[] { ownerId }, null, null, null);
	
				List<TempBean> data = convertToFullData(cursor);
				
		        if(cursor.isClosed() == false)
		        {
		       	    cursor.close();
		        }
	
		        for(TempBean bean : data)
		        {
		       	    bean.dump();
		        }
				
				closeHelper();
			}
	}
	
	/**
	 * Copies type and raw JSON per row without parsing; closes the cursor when it had rows.
	 */
	private List<TempBean> convertToFullData(Cursor cursor)
	{
		List<TempBean> data = new ArrayList<TempBean>();
        final int len = cursor.getCount(); 
        if( len != 0 && cursor.moveToFirst())
        {   
            Dbg.log(Dbg.SCOPE.LOGOUT, "len:"+len);
        	for(int i = 0; i < len; ++i)
            {
                String information = cursor.getString(cursor.getColumnIndex(KEY_DATA));
                int type = cursor.getInt(cursor.getColumnIndex(KEY_TYPE));
                TempBean bean = new TempBean();
                bean.type = type;
                bean.data = information;
                cursor.moveToNext();
                data.add(bean);
            }
            cursor.close();
        } 
        return data;
	}
	
	/**
	 * Non-static inner holder of one row's type and JSON, used only by dumpAllSyncDatas.
	 */
	public class TempBean
	{
		int type ;
		String data;
		public void dump()
		{
			System.out.println("=============="+type+"===="+data);
		}
	}

	/**
	 * 保存tour的优先级属性
	 * @param ownerId
	 * @param tourId
	 * @param priority
	 */
	public void saveTourPriority(String ownerId,final String tourId,final int priority){
		synchronized(dbLock)
     	{
	       
		     openHelper();
		     db.beginTransaction();
		     try {
		    	 ContentValues values = new ContentValues();
		    	 values.put(KEY_PRIORITY, priority);
		    	 values.put(KEY_UPDATE_TIME, new Date().getTime());
		         // Updates every row of this owner whose tourId matches, whatever its type; if no
		         // row matches, nothing is created and no error is raised.
		         db.update(DB_TABLE, values,
		        		 KEY_TOUR_ID+ "=? "+  " and "+ KEY_OWNER +"=?", new String[]{tourId,ownerId});
		       
				 
		         db.setTransactionSuccessful();
		      }
		      catch (Exception e) {
	              e.printStackTrace();
		      }
		      finally {
		              db.endTransaction();
		      }
		      closeHelper();
		}
	}
	
	/**
	 * 根据优先级的降序获取最大的优先级，用于排序，保证新点的tour显示在最上面
	 * @param ownerId
	 */
	public int getTourPriority( String ownerId  ){
		

		String tourIdQueryStr="";

	    synchronized(dbLock)
	    { 
	    	
	         openHelper();
	         int priority=0;
             // The order-by string carries "desc limit 1", so at most one row returns: headers
             // with priorities 3, 7 and 5 give 7, and an owner with no headers gives 0.
             Cursor cursor = db.query(DB_TABLE, new String[] {KEY_ID, KEY_PRIORITY,},  
      		                    		               KEY_OWNER+" =? "+" and "+KEY_TYPE +"=? " + tourIdQueryStr, new String[] {ownerId,String.valueOf(TYPE_TOUR_HEAD)}, 
  							                           null, null, KEY_PRIORITY + " desc limit 1"); 
  							                       
	         if(cursor.getCount() > 0){
	        	 cursor.moveToFirst();
	        	 priority = cursor.getInt(cursor.getColumnIndex(KEY_PRIORITY));
	         }
	         if(cursor.isClosed() == false)
	         {
	        	 cursor.close();
	         }
	         closeHelper();
	         
	         return priority;
	   	}
	}
	
	/**
	 * 获取某个tour下面的数据条数
	 * @param ownerId
	 * @param goId
	 */
	public int queryDataCountForTourId( final String ownerId,String goId ){
		synchronized (dbLock) {

			openHelper();
			int cou = 0;
			// Counts rows of every type for the owner and tourId: one header plus four records
			// stored under that tour id give 5.
			Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + DB_TABLE
					+ " where " + KEY_OWNER + " =? and " + KEY_TOUR_ID + "=?",
					new String[] { ownerId, goId });
			if ((cursor != null) && cursor.moveToFirst()) {
				cou = cursor.getInt(0);
			}
			cursor.close();
			closeHelper();
			return cou;
		}
	}
	
	/**
	 * 获取数据库中mtime最大的tour
	 * @param ownerId  当前用户id
	 * @return
	 */
	public Tour queryTourForMaxMtime( String ownerId ){

		String tourIdQueryStr="";
		Tour tour = null;

	    synchronized(dbLock)
	    { 
	    	
	         openHelper();
	 
             // Returns the owner's header with the largest mtime value, or null when the owner has
             // none.
             Cursor cursor = db.query(DB_TABLE, new String[] {KEY_ID,  KEY_DATA},  
      		                    		               KEY_OWNER+" =? "+" and "+KEY_TYPE +"=? " + tourIdQueryStr, new String[] {ownerId,String.valueOf(TYPE_TOUR_HEAD)}, 
  							                           null, null, KEY_M_TIME+ " desc limit 1"); 				    

	         if(cursor.getCount() > 0){
	        	 cursor.moveToFirst();
                 String information = cursor.getString(cursor.getColumnIndex(KEY_DATA));

                 tour = GsonUtil.fromGson(information, Tour.class); 
	         }
	         if(cursor.isClosed() == false)
	         {
	        	 cursor.close();
	         }
	         closeHelper();
		}
	    return tour;
	}
	
	/**
	 * 获取最后加入编辑库中的游记，tour的空壳,在提示前一篇的推荐广告时，获取最后一篇编辑的游记使用
	 * @return
	 */
	public ID_Tour getLastEditedTour() {

		ID_Tour lastId = null;

		synchronized(dbLock)
	    { 
	    	
	         openHelper();
	         
	         // Picks the row with the newest updateTime across the whole table, with no owner or
	         // type filter, so a record or sort row can be the one chosen; the JSON is not
	         // decoded.
	         Cursor c = db.query(DB_TABLE, new String[] {KEY_ID,  KEY_TOUR_ID,KEY_LOCAL_TOUR_ID, KEY_DATA,KEY_PRIORITY},
		                 null, null, null, 
		                 null, KEY_UPDATE_TIME + " DESC limit 1"); //降序排序

	         // 没有满足条件的查询结果,返回null.
	         int len = c.getCount(); 
	         if (len == 0) {
		         c.close();
		         closeHelper();
		         return null;
		     }
		
		     if (!c.moveToFirst()) {
		         c.close();
		         closeHelper();
		         return null;
		     }
		     else {

	            c.moveToFirst();  
	            // An empty server id becomes 0 in the returned ID_Tour; the local id is passed on
	            // as stored.
	            String tourId = c.getString(c.getColumnIndex(KEY_TOUR_ID));
	            String localId = c.getString(c.getColumnIndex(KEY_LOCAL_TOUR_ID));
	        	
	            //返回tour的空壳
	            lastId = new ID_Tour(TextUtils.isEmpty(tourId)?0:Long.parseLong(tourId),localId);
	        
	       	 	c.close();
	       	 	closeHelper();
		     }
	    }
		
	    return lastId;
	}
	
	/**
	 * 获取数据库中recmtime最大的tour
	 * @param ownerId  当前用户id
	 * @return
	 */
	public Tour queryTourForMaxRecMtime( String ownerId ){

		String tourIdQueryStr="";
		Tour tour = null;

	    synchronized(dbLock)
	    { 
	    	
	         openHelper();
	 
             // Same as queryTourForMaxMtime, but ordered by the recmtime column.
             Cursor cursor = db.query(DB_TABLE, new String[] {KEY_ID,  KEY_DATA},  
      		                    		               KEY_OWNER+" =? "+" and "+KEY_TYPE +"=? " + tourIdQueryStr, new String[] {ownerId,String.valueOf(TYPE_TOUR_HEAD)}, 
  							                           null, null, KEY_REC_M_TIME+ " desc limit 1"); 				    

	         if(cursor.getCount() > 0){
	        	 cursor.moveToFirst();
                 String information = cursor.getString(cursor.getColumnIndex(KEY_DATA));

                 tour = GsonUtil.fromGson(information, Tour.class); 
	         }
	         if(cursor.isClosed() == false)
	         {
	        	 cursor.close();
	         }
	         closeHelper();
		}
	    return tour;
	}
	

	/**
	 * 查询Id的映射关系
	 *
	 * @param localRecId  本地生成的recordId
	 * @return
	 */
	public ID_Record getMappingRecId( String localRecId){
		ID_Record idMapping = null;
		// Matches on localRecordId alone, without type or owner filters; when several rows share
		// it, the one with the highest _id wins.
		String tourIdQueryStr =KEY_LOCAL_RECORD_ID + "=?";
		synchronized(dbLock) {
			openHelper();
			Cursor cursor = db.query(DB_TABLE, new String[]{KEY_ID, KEY_RECORD_ID},
					tourIdQueryStr, new String[]{localRecId},
					null, null, KEY_ID + " DESC limit 1");

			int len = cursor.getCount();
			if (len == 0) {
				cursor.close();
				closeHelper();
				return null;
			}

			if (!cursor.moveToFirst()) {
				cursor.close();
				closeHelper();
				return null;
			} else {

				cursor.moveToFirst();
				String recordId = cursor.getString(cursor.getColumnIndex(KEY_RECORD_ID));
				// An empty stored record id maps to server id 0; the given localRecId is returned
				// unchanged beside it.
				idMapping = new ID_Record(TextUtils.isEmpty(recordId) ? 0 : Long.parseLong(recordId), localRecId);
			}
			cursor.close();
			closeHelper();
		}
		return idMapping;
	}
	
}
