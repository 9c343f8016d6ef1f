/*
 * Maps a long key to a long value in offline_tour_index, one row per key, and can trim the table
 * by its timestamp column. A missing key reads back as 0.
 */
package com.dallarel.storage;

import android.content.ContentValues;
import android.database.Cursor;

public class OfflineTourDataIndexSource extends BaseDataSource {

    public void writeData(long key, long value) {
        openHelper();

        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        
        // Deleting before inserting keeps one row per key. The insert result is not checked.
        db.delete("offline_tour_index", "key = " + "'" + key + "'", null);
        if (-1 == db.insert("offline_tour_index", null, cv))
            ;

        closeHelper();
    }

    public void clear() {
        openHelper();
        db.delete("offline_tour_index", null, null);
        closeHelper();
    }
    
    public long getLastIndex(long key) {
        openHelper();
        
        long res = 0;
        Cursor cur = db.rawQuery("SELECT value FROM offline_tour_index"
                + " where key = '" + key + "'", null);
        
        // Only the first matching row is read. When the key has no row, the result is 0.
        if(cur != null && cur.moveToNext()) {
            res = cur.getInt(0);
        } else {
            res = 0;
        }
        if(cur != null && !cur.isClosed())
            cur.close();
        closeHelper();
        
        return res;
    }
    
    /**
     * Reads the 200 newest timestamps. Only when exactly 200 come back does it delete rows older
     * than the 200th. With 250 rows, about the newest 200 remain, and ties with the 200th also
     * stay. With fewer than 200 rows, nothing is deleted.
     */
    public void clearOldData() {
        final int max_size = 200;
         String sql_q = "SELECT timestamp FROM offline_tour_index"
                 + " order by timestamp DESC LIMIT " + max_size;
         openHelper();
         Cursor cur = db.rawQuery(sql_q, null);
         if(cur != null) {
             int size = cur.getCount();
            if(size == max_size) {
                cur.moveToLast();
                String time = cur.getString(0);
                db.delete("offline_tour_index", 
                        "timestamp < '"+ time + "'",
                        null);
                
            }
         }
         if(cur != null && !cur.isClosed())
             cur.close();
     }


}
