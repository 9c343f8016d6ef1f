/*
 * Keeps a per-user counter in offline_friend_cnt and returns the most-counted users by joining
 * that table with offline_friend. countUser adds one to a user's count. loadRecentUsers returns at
 * most ten joined rows, highest count first, so a user appears only when it has a row in both
 * tables. clear empties the counter table only and leaves offline_friend alone.
 */
package com.dallarel.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.dallarel.data.SimpleUser;

import java.util.ArrayList;
import java.util.List;

public class OfflineFriendCntDataSource extends BaseDataSource {

    public void countUser(long userId) {
        int cnt = 0;
        openHelper();
        
        String MY_QUERY = "SELECT cnt FROM offline_friend_cnt WHERE userid = '" + userId + "'";

        Cursor cur = db.rawQuery(MY_QUERY, null);
        try {
            // When a row exists, its count is read and incremented, so 3 becomes 4. Otherwise a
            // new row is inserted with a count of 1.
            if (cur != null && cur.moveToFirst()) {
                cnt = cur.getInt(0);
                cnt ++;
                ContentValues cv = new ContentValues();
                cv.put("cnt", cnt);
                cv.put("userid", userId);
                long l = db.update("offline_friend_cnt", cv, "userid = '" + userId + "'", null);
            } else {
                ContentValues cv = new ContentValues();
                cv.put("cnt", 1);
                cv.put("userid", userId);
                db.insert("offline_friend_cnt", null, cv);
            }
        } finally {
            if (cur != null && !cur.isClosed())
                cur.close();
            closeHelper();
        }
    }
    
    public List<SimpleUser> loadRecentUsers(){
        List<SimpleUser> users = new ArrayList<SimpleUser>();

        openHelper();
        // With SELECT * over the join, offline_friend's columns come first, which lets
        // getSimpleUserByCur read them by the same positions used for that table.
        String MY_QUERY = "SELECT *"
                + " FROM offline_friend a"
                + " INNER JOIN offline_friend_cnt b ON a.userid=b.userid"
                    + " ORDER BY b.cnt DESC"
                    + " LIMIT 10";
        
        
        Cursor cur = db.rawQuery(MY_QUERY, null);
        SimpleUser user;
        try {
            if (cur != null){
                if (cur.moveToFirst()) {
                    do {
                        user = getSimpleUserByCur(cur);
                        users.add(user);
                    } while (cur.moveToNext());
                }
            }
        } finally {
            if (cur != null && !cur.isClosed())
                cur.close();
            closeHelper();
        }

        return users;
    
    }
    
    /**
     * Reads positions 1 to 6 and skips position 0. The section is then overwritten with "#", so
     * every user returned here shares one section whatever was stored.
     */
    private SimpleUser getSimpleUserByCur(Cursor cur) {
        SimpleUser user = new SimpleUser();
        int i = 0;
        user.userid= cur.getLong(++i); // user id
        user.nickname= cur.getString(++i); // nickname
        user.helperSection= cur.getString(++i);
        user.helperIndex= cur.getString(++i);
        user.avatar= cur.getString(++i);
        user.badge= cur.getInt(++i);
        user.helperSection = "#";
        return user;
    }
    
    public void clear() {
        openHelper();
        db.delete("offline_friend_cnt", null, null);
        closeHelper();
    }

}
