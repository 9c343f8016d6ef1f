/*
 * Stores one string value per string key in the "offline" table and reads it back. Each method
 * opens the inherited helper before touching db and closes it when done.
 */
package com.dallarel.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

public class OfflineDataSource extends BaseDataSource {

    public void writeData(String key, String value) {
        openHelper();

        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        
        // Deleting any existing row for the key before inserting keeps one row per key, so writing
        // "a" twice leaves only the second value.
        db.delete("offline", "key = ?", new String[] { String.valueOf(key) });
        if (-1 == db.insert("offline", null, cv))
            Log.e("test", "insert into upload failed!");

        closeHelper();
        
    }
    
    public String loadOfflineData(String key) {
        
        String value = null;
        openHelper();

        String MY_QUERY = "SELECT value FROM offline where key = ?";
        Cursor cur = db.rawQuery(MY_QUERY, new String[] { String.valueOf(key) });
        
        try {
            // Only the first matching row is read, and with no match the method returns null. The
            // finally block closes the cursor and helper on the early return too.
            if (cur != null && cur.moveToNext()) {
                value = cur.getString(0);
                return value;
            }
            
        } finally {
            if (cur != null && !cur.isClosed())
                cur.close();
            closeHelper();
        }
        
        return value;
    }
    

    public void clear() {
        openHelper();
        db.delete("offline", null, null);
        closeHelper();
    }

}
