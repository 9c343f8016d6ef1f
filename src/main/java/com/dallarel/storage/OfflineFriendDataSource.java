/*
 * Keeps a full snapshot of a user list in offline_friend. writeData always empties the table and
 * then inserts all given users in one transaction. loadOfflineData reads them back ordered by
 * section. getSimpleUserByCur maps a row by column position and is public static, so code outside
 * this class can reuse it for rows in the same layout.
 */
package com.dallarel.storage;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dallarel.data.SimpleUser;
import com.dallarel.util.PicUrlUtil;

import java.util.ArrayList;
import java.util.List;

public class OfflineFriendDataSource extends BaseDataSource {

    public void writeData(SimpleUser[] datas) {
        
        // clear runs before the empty check, so passing null or an empty array leaves the table
        // empty rather than unchanged.
        clear();
        
        if (datas == null || datas.length == 0) {
            return ;
        }

        openHelper();
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "offline_friend");
        try {
            // Synchronous writes and locking are switched off only for the bulk insert. The
            // finally block turns locking back on and restores NORMAL mode even if an insert
            // throws.
            db.execSQL("PRAGMA synchronous=OFF");
            db.setLockingEnabled(false);
            db.beginTransaction();
            // Column indexes are looked up once and reused for every row bound below.
            final int userid = ih.getColumnIndex("userid");
            final int nickname = ih.getColumnIndex("nickname");
            final int section = ih.getColumnIndex("section");
            final int index = ih.getColumnIndex("index");
            final int avatar = ih.getColumnIndex("avatar");
            final int badge = ih.getColumnIndex("badge");

            for(int i=0, len=datas.length; i<len; i++) {
                SimpleUser simpleUser = datas[i];
                ih.prepareForInsert();
                ih.bind(userid, simpleUser.userid);
                ih.bind(nickname, simpleUser.nickname);
                ih.bind(section, simpleUser.helperSection);
                ih.bind(index, simpleUser.helperIndex);
                // The stored avatar is the value PicUrlUtil.getAvatarBig builds from picdomain and
                // avatar, so rows read back carry that value in avatar, not the raw field.
                ih.bind(avatar, PicUrlUtil.getAvatarBig(simpleUser.picdomain, simpleUser.avatar));
                ih.bind(badge, simpleUser.badge);
                ih.execute();
            }
            
            // The transaction is marked successful only after every row is inserted. If any insert
            // throws, all rows roll back, and because clear already ran, the table stays empty.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.setLockingEnabled(true);
            db.execSQL("PRAGMA synchronous=NORMAL");
            ih.close();
        }
        closeHelper();
    }
    
    public List<SimpleUser> loadOfflineData() {
        List<SimpleUser> users = new ArrayList<SimpleUser>();
        
        openHelper();
        String MY_QUERY = "SELECT * FROM offline_friend ORDER BY `section` ASC";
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

    public void clear() {
        openHelper();
        db.delete("offline_friend", null, null);
        closeHelper();
    }
    
    /**
     * Assumes positions 1 to 6 hold userid, nickname, section, index, avatar and badge in that
     * order. Position 0 is skipped.
     */
    public static SimpleUser getSimpleUserByCur(Cursor cur) {
        SimpleUser user = new SimpleUser();
        int i = 0;
        user.userid= cur.getLong(++i); // user id
        user.nickname= cur.getString(++i); // nickname
        user.helperSection= cur.getString(++i);
        user.helperIndex= cur.getString(++i);
        user.avatar= cur.getString(++i);
        user.badge= cur.getInt(++i);
        return user;
    }

}
