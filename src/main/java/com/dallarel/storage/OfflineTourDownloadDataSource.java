/*
 * Tracks offline tour downloads in two tables. offline_tour_table holds a tour's JSON, status and
 * total/remain counters. offline_task_task holds one row per download URL of a tour, each with its
 * own status. New tours and tasks start at status 0. Task status changes through
 * updateDownloadTaskByTourId, and reads select tasks by status 0 or 2. Tours come back by
 * deserializing the stored JSON. Rows at status 4 in either table can be reset to 0 in bulk. Most
 * methods open the inherited helper first and close it before returning.
 */
package com.dallarel.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.feed.Tour;
import com.dallarel.util.io.DownloadTask;
import com.tornerex.lib.util.GsonUtil;
import com.tornerex.lib.util.date.DateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * 离线行程的相关数据库操作
 *
 */
public class OfflineTourDownloadDataSource extends BaseDataSource {

    /**
     * 增加下载任务 
     */
    public boolean addDownloadTask(DownloadTask task) {

        // The new task gets status 0, the status that getPendingTasksOfTour and
        // getUndownloadedTasksOfTour select. The method returns false only when insert reports -1.
        openHelper();
        
        boolean ret = true;
        ContentValues cv = new ContentValues();
        cv.put("tourId", task.tourId);
        cv.put("ownerId", task.ownerId);
        cv.put("status", 0);
        cv.put("url", task.url);        

        if (-1 == db.insert("offline_task_task", null, cv)) {
            ret = false;
        }
        closeHelper();
        return ret;
    }
    
    /**
     * remove down load tasks by tourId
     * @param tourId
     * @return
     */
    public boolean removeDownloadTasksByTourId(long tourId) {
        
        boolean ret = false;
        openHelper();

        int deleteCnt = -1;
        String sql = "tourId = " + tourId;
        // delete returns the number of rows removed, 0 when the tour has no tasks, so ret is true
        // even when nothing was deleted.
        deleteCnt = db.delete("offline_task_task", sql, null);
        
        if (-1 != deleteCnt) {
            ret = true;
        } 

        closeHelper();
        return ret;
    }
    
    /**
     *  update download task status by tourId and url 
     * @param tourId
     * @param url
     * @param status
     * @return
     */
    public boolean updateDownloadTaskByTourId(long tourId, String url, int status) {
        
        boolean ret = false;
        openHelper();
        
        int updateCnt = -1;
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        // Both tourId and url must match, so only that URL's task changes and the tour's other
        // tasks keep their status.
        String sql = "tourId = ? and url = ?";

        String[] args = new String[2];
        args[0] = String.valueOf(tourId);
        args[1] = url;
        updateCnt = db.update("offline_task_task", cv, sql, args);
        if (-1 != updateCnt) {
            ret = true;
        }

        closeHelper();
        return ret;

    }
    
    /**
     * update error tasks of all tour to be pending again
     * @return
     */
    public boolean updateAllErrorTasksToPending(){
        boolean ret = false;
        openHelper();

        int updateCnt = -1;
   
        ContentValues cv = new ContentValues();
        cv.put("status", 0);
        // Every task at status 4, in all tours, goes back to 0, so getUndownloadedTasksOfTour
        // returns it again.
        String sql = "status = 4";
        updateCnt = db.update("offline_task_task", cv, sql, null);
        if (-1 != updateCnt) {
            ret = true;
        }

        closeHelper();
        return ret;

    }
    
    /**
     * get cached tour tasks that are pending acording tour id
     * @param tourId
     * @return
     */
    ArrayList<DownloadTask> getPendingTasksOfTour(String tourId) {
        ArrayList<DownloadTask> array = new ArrayList<DownloadTask>();
        Cursor cur;
        
        openHelper();

        ContentValues cv = new ContentValues();
        cv.put("status", 3);
        // Selects the tour's status 0 tasks. Columns are read by name, so the table's column order
        // does not matter here.
        String sql = "SELECT * FROM offline_task_task where tourId = ? and status = 0";

        cur = db.rawQuery(sql, new String[] { String.valueOf(tourId) });

        try {
            if (cur.getCount() != 0 && cur.moveToFirst()) {
                do {
                    DownloadTask task = new DownloadTask();
                    task.tourId = cur.getLong(cur.getColumnIndex("tourId"));
                    task.ownerId = cur.getLong(cur.getColumnIndex("ownerId"));
                    task.url = cur.getString(cur.getColumnIndex("url"));
                    task.id = cur.getInt(cur.getColumnIndex("id"));
                    task.status = cur.getInt(cur.getColumnIndex("status"));
                    array.add(task);
                } while (cur.moveToNext());
            }
        } finally {
            if (!cur.isClosed())
                cur.close();
            closeHelper();
        }

        return array;
    }    
    
    
    /**
     *  get tasks that are downloaded acording tour id
     * @param tourId
     * @return
     */
    public ArrayList<DownloadTask> getDownloadedTasksOfTour(long tourId) {
        ArrayList<DownloadTask> array = new ArrayList<DownloadTask>();
        Cursor cur;
        
        openHelper();
        
        // Selects status 2 tasks. numberOfRemainedDownloadTasksOfTour counts every task not at 2,
        // so status 2 is the only one treated as no longer remaining.
        String sql =  "SELECT * FROM offline_task_task where tourId = " + tourId 
                                        + " and status = 2";
        cur = db.rawQuery(sql, null);

        try {
            if (cur.getCount() != 0 && cur.moveToFirst()) {
                do {
                    DownloadTask task = new DownloadTask();
                    task.tourId = cur.getLong(cur.getColumnIndex("tourId"));
                    task.ownerId = cur.getLong(cur.getColumnIndex("ownerId"));
                    task.url = cur.getString(cur.getColumnIndex("url"));
                    task.id = cur.getInt(cur.getColumnIndex("id"));
                    task.status = cur.getInt(cur.getColumnIndex("status"));
                    array.add(task);
                } while (cur.moveToNext());
            }
        } finally {
            if (!cur.isClosed())
                cur.close();
            closeHelper();
        }

        return array;
    }

    /**
     * get tasks that are not downloaded acording tour id
     * @param tourId
     * @return
     */
    public ArrayList<DownloadTask> getUndownloadedTasksOfTour(long tourId) {
        ArrayList<DownloadTask> array = new ArrayList<DownloadTask>();
        Cursor cur;

        openHelper();

        // Same status 0 selection as getPendingTasksOfTour, but this one takes the tour id as a
        // long.
        String sql =  "SELECT * FROM offline_task_task WHERE "
                                        + "tourId = ? " 
                                        + "AND status = ? ";
       
        String[] args = new String[2];
        args[0] = String.valueOf(tourId);
        args[1] = String.valueOf(0);

        cur = db.rawQuery(sql, args );

        try {
            if(cur.getCount() != 0 && cur.moveToFirst()) {
                do {
                    DownloadTask task = new DownloadTask();
                    task.tourId = cur.getLong(cur.getColumnIndex("tourId"));
                    task.ownerId = cur.getLong(cur.getColumnIndex("ownerId"));
                    task.url = cur.getString(cur.getColumnIndex("url"));
                    task.id = cur.getInt(cur.getColumnIndex("id"));
                    task.status = cur.getInt(cur.getColumnIndex("status"));
                    array.add(task);
                } while (cur.moveToNext());
            }
        } finally {
            if(!cur.isClosed())
                cur.close();
            closeHelper();
        }
        
        return array;
    }
    
    public ArrayList<DownloadTask> getUndownloadedTasksOfTour(long tourId, String name) {
        ArrayList<DownloadTask> array = new ArrayList<DownloadTask>();
        Cursor cur;

        openHelper();

        String sql =  "SELECT * FROM offline_task_task WHERE "
                                        + "tourId = ? " 
                                        + "AND status = ? ";
       
        String[] args = new String[2];
        args[0] = String.valueOf(tourId);
        args[1] = String.valueOf(0);

        cur = db.rawQuery(sql, args );

        try {
            if(cur.getCount() != 0 && cur.moveToFirst()) {
                do {
                    DownloadTask task = new DownloadTask();
                    task.tourId = cur.getLong(cur.getColumnIndex("tourId"));
                    task.ownerId = cur.getLong(cur.getColumnIndex("ownerId"));
                    task.url = cur.getString(cur.getColumnIndex("url"));
                    task.id = cur.getInt(cur.getColumnIndex("id"));
                    task.status = cur.getInt(cur.getColumnIndex("status"));
                    // tourName is not stored in the table; the caller's name is copied onto every
                    // returned task.
                    task.tourName = name;
                                
                    array.add(task);
                } while (cur.moveToNext());
            }
        } finally {
            if(!cur.isClosed())
                cur.close();
            closeHelper();
        }
        
        return array;
    }
    
    
    /**
     *  add offline tour
     * @param json
     * @param ownerId
     * @param tourId
     * @param total
     * @param remain
     * @return
     */
    public boolean addOfflineTour(String json, long ownerId, long tourId, int total, int remain) {

        // A new tour row starts at status 0 with the caller's total and remain. Nothing is deleted
        // first, so adding the same tour twice gives two rows.
        openHelper();
        
        boolean ret = true;
        ContentValues cv = new ContentValues();
        cv.put("tourId", tourId);
        cv.put("ownerId", ownerId);
        cv.put("status", 0);
        cv.put("json", json);        
        cv.put("total", total);  
        cv.put("remain", remain);  
        

        if (-1 == db.insert("offline_tour_table", null, cv)) {
            ret = false;
        }
        closeHelper();
        return ret;
    }
    
    public boolean removeOfflieTour(long tourId) {
        boolean ret = false;
        openHelper();
        
        int deleteCnt = -1;
        String sql = "tourId = " + tourId;
        // Removes only the tour row. Its tasks in offline_task_task stay until
        // removeDownloadTasksByTourId is called.
        deleteCnt = db.delete("offline_tour_table", sql, null);
        if(-1 != deleteCnt){
            ret = true;
        }
        
        closeHelper();
        return ret;
    }
    
    /**
     * get number of remained download tasks of one tour according the tour id
     * @param tourid
     * @return
     */
    public int numberOfRemainedDownloadTasksOfTour(long tourid) {
      openHelper();
      int result;
      // Counts the tour's tasks whose status is anything but 2. Tasks at statuses 0, 2 and 4 give
      // a result of 2. The ORDER BY does not change the count.
      String sql =  "SELECT * FROM offline_task_task"
              + " WHERE status != ?"
              + " AND tourId = ?"
              + " ORDER BY id DESC";
     
      String[] args = new String[2];
      args[0] = String.valueOf(2);
      args[1] = String.valueOf(tourid);


      Cursor cur = db.rawQuery(sql, args);
      
      result = cur.getCount();
      
      cur.close();
      closeHelper();
      return result;
    }

    public ArrayList<Tour> getAllOfflineTours() {
        ArrayList<Tour> array = new ArrayList<Tour>();
        Cursor cur;
       
        openHelper();
        
        String sql = "SELECT * FROM offline_tour_table ORDER BY id DESC";
        cur = db.rawQuery(sql, null);


        // Each row's json is deserialized with SvnApi.fromGson. Rows without a json column, or
        // whose result is null, are skipped. Any exception returns null instead of a partial list,
        // after finally closes the cursor and helper.
        try {
            if(cur.getCount() != 0 && cur.moveToFirst()) {
                do {
                    Tour tmp;
                    int columIndex = cur.getColumnIndex("json");
                    if(columIndex != -1) {
                        tmp = SvnApi.fromGson(cur.getString(columIndex) ,Tour.class);
                        if(tmp != null) {
                            array.add(tmp);
                        }
                    }
                } while (cur.moveToNext());
            }
        } catch(Exception e){
            return null;
        } finally {
            if(!cur.isClosed())
                cur.close();
            closeHelper();
        }

        return array;
    }
    
    public ArrayList<Tour> getAllOfflineTours(int limit) {
        
        DateUtil.start();
        
        ArrayList<Tour> array = new ArrayList<Tour>();
        Cursor cur;
       
        openHelper();
        
        // limit is appended to the query, so newest rows by id come first.
        String sql = "SELECT * FROM offline_tour_table ORDER BY id DESC limit " + limit;
        cur = db.rawQuery(sql, null);
        
        // A Date adapter is registered with GsonUtil before parsing. Unlike the no-argument
        // version, each parse result is added as returned, and exceptions are not caught here.
        GsonUtil.registerTypeAdapter(Date.class,new DateGsonAdapter());
        try {
            if(cur.getCount() != 0 && cur.moveToFirst()) {
                do {
                    Tour tmp;

                     tmp = GsonUtil.fromGson(cur.getString(cur.getColumnIndex("json")),Tour.class);
                    
                    array.add(tmp);

                } while (cur.moveToNext());
            }
        } finally {
            if(!cur.isClosed())
                cur.close();
            closeHelper();
        }

        return array;
    }
    
    /**
     * update tour download status
     * @param tourid
     * @param status
     * @return
     */
    public boolean updateOfflineTourStatus(long tourid, int status) {  
        boolean ret = false;
        openHelper();
        
        int updateCnt = -1;
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        // SQLite column names are case-insensitive, so tourid matches the tourId column.
        String sql = "tourid = " + tourid;
        updateCnt = db.update("offline_tour_table", cv, sql, null);
        if (-1 != updateCnt) {
            ret = true;
        }

        closeHelper();
        return ret;
    }
    
    /**
     * update tour total download tasks
     * @param tourid
     * @param total
     * @return
     */
    public boolean updateOfflineTourTotalTasks(long tourid, int total) {
        boolean ret = false;
        openHelper();
        
        int updateCnt = -1;
        ContentValues cv = new ContentValues();
        cv.put("total", total);
        String sql = "tourid = " + tourid;
        updateCnt = db.update("offline_tour_table", cv, sql, null);
        if (-1 != updateCnt) {
            ret = true;
        }

        closeHelper();
        return ret;
    }
    
    /**
     * update tour remainining download tasks
     * @param tourid
     * @param remain
     * @return
     */
    public boolean updateOfflineTourRemainTasks(long tourid, int remain) {
        boolean ret = false;
        openHelper();
        
        int updateCnt = -1;
        ContentValues cv = new ContentValues();
        cv.put("remain", remain);
        String sql = "tourid = " + tourid;
        updateCnt = db.update("offline_tour_table", cv, sql, null);
        if (-1 != updateCnt) {
            ret = true;
        }

        closeHelper();
        return ret;
    }

    /**
     * get offline tour download status
     * @param tourid
     * @return
     */
    public int getOfflineTourStatus(long tourid) {
        int ret = -1;
        Cursor cur;
        openHelper();

        String sql = "SELECT * FROM offline_tour_table where tourId = " + tourid;
        cur = db.rawQuery(sql, null);

        try {
            // Returns -1 when the tour has no row. If the tour was added twice, the last row's
            // status wins.
            if (cur.getCount() != 0 && cur.moveToFirst()) {
                do {
                    ret = cur.getInt(cur.getColumnIndex("status"));
                } while (cur.moveToNext());
            }
        } finally {
            if (!cur.isClosed())
                cur.close();
            closeHelper();
        }

        return ret;
    }    
    
    
    /**
     * get total download tasks of one tour acording the tour id
     * @param tourid
     * @return
     */
    public int getOfflineTourTotalTasks(long tourid) {
        // Returns 4 when the tour has no row. With several rows, the last row's total is returned.
        int ret = 4;
        Cursor cur;
        openHelper();

        String sql = "SELECT * FROM offline_tour_table where tourId = " + tourid;
        cur = db.rawQuery(sql, null);

        try {
            if (cur.getCount() != 0 && cur.moveToFirst()) {
                do {
                    ret = cur.getInt(cur.getColumnIndex("total"));
                } while (cur.moveToNext());
            }
        } finally {
            if (!cur.isClosed())
                cur.close();
            closeHelper();
        }

        return ret;
        
    }   
    
    /**
     * get remained tasks to download of one tour according the tour id
     * @param tourid
     * @return
     */
    public int getOfflineTourRemainTasks(long tourid) {
        // As with the total, a missing tour gives 4 and the last row's remain wins.
        int ret = 4;
        Cursor cur;
        openHelper();

        String sql = "SELECT * FROM offline_tour_table where tourId = " + tourid;

        cur = db.rawQuery(sql, null);

        try {
            if (cur.getCount() != 0 && cur.moveToFirst()) {
                do {
                    ret = cur.getInt(cur.getColumnIndex("remain"));
                } while (cur.moveToNext());
            }
        } finally {
            if (!cur.isClosed())
                cur.close();
            closeHelper();
        }

        return ret;
        
    }   
    
    /**
     * update all offline tours in error status to be pending 
     * @return
     */
    public boolean updateAllErrorToursToPending(){   
        
        boolean ret = false;
        openHelper();

        int updateCnt = -1;
        ContentValues cv = new ContentValues();
        cv.put("status", 0);
        String sql = "status = 4";
        // Tours at status 4 go back to 0, which makes them eligible for getNextDownloadTour again.
        updateCnt = db.update("offline_tour_table", cv, sql, null);
        if (-1 != updateCnt) {
            ret = true;
        }

        closeHelper();
        return ret;
        
    }
    
    /**
     * get next pending task's tour id according the order tour ids in database
     * @return
     */
    public String getNextDownloadTour(){
        
        openHelper();

        ContentValues cv = new ContentValues();
        cv.put("status", 0);
        // Filters on the status column and takes the newest row by id. The
        // tourId is returned as a string.
        String sql = "SELECT * FROM offline_tour_table WHERE status"
                                            + " = 0 ORDER BY id DESC";
        
        Cursor cur = db.rawQuery(sql, null);
        
        // When no tour is at status 0, the method returns null.
        if (!cur.moveToFirst()) {
            cur.close();
            return null;
        }
        
        // The id is read as text, which matches the String parameter of getPendingTasksOfTour.
        String result = cur.getString(cur.getColumnIndex("tourId"));
        cur.close();
        
        return result;
    }


}
