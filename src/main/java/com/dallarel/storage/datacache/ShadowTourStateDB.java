/*
 * Keeps a sync flag per tour in the shadowTourState table, each call opening the shared database.
 */
package com.dallarel.storage.datacache;

import android.content.ContentValues;
import android.database.Cursor;

public class ShadowTourStateDB extends BaseDataSource{

    /**
     * Deleting any existing row for tourId before the insert leaves at most one row per tour from
     * this method, so writing flag 2 after flag 1 leaves only 2.
     */
    public void addTourState(long tourId, int syncFlag) {
    	openHelper();
    	
    	db.delete(DatabaseConfig.tableShadowTourState, "tourId = '" + tourId + "'", null);
    	
    	ContentValues values = new ContentValues();
    	values.put("tourId", tourId);
    	values.put("syncFlag", syncFlag);
    	db.insert(DatabaseConfig.tableShadowTourState, null, values);

    	closeHelper();
    }
    
    /**
     * 获取同步状态
     */
    public int getTourState(long tourId) {
    	// Stays 0 when no row exists for the tour.
    	int result = 0;
    	openHelper();

    	Cursor cur = db.rawQuery("SELECT syncFlag FROM " + DatabaseConfig.tableShadowTourState + " WHERE tourId = '" + tourId + "'", null);
    	try {
			if (cur != null && cur.moveToFirst()) {
				result = cur.getInt(0);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			closeHelper();
		}
    	
    	return result;
    }
    
    /**
     * Removes the flags of every tour at once.
     */
    public void clear() {
    	openHelper();
    	db.delete(DatabaseConfig.tableShadowTourState, null, null);
    	closeHelper();
    }
    

}
