/*
 * Stores chat messages per conversation in a SQLite table inside the app's private database file.
 * Each row is one message, filed under the other user's id in withuserid. The constructor opens
 * the file and creates the table once. getData reads a conversation back into MsgPack objects, the
 * two putData methods write it, and updateDB and deleteDBById change rows by message id. While
 * reading, getData lowers the static sendMsgBegin that every instance shares, and the connection
 * stays open until closeDatabase.
 */
package com.dallarel.app.module.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dallarel.util.EmojiUtil;
import com.dallarel.util.device.DeviceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of the latest private messages of each conversation, kept in the "chatmsg" table so
 * a chat opens with its last messages before the server answers. At most SAVE_NUM rows are kept
 * per conversation. Messages not yet sent carry negative ids, counted down from the lowest id
 * stored (see getSendMsgBegin).
 */
public class ChatMsgDatabase {

    public static final String DATABASE_NAME = "ontheroad_1.db";
    public static final String TABLE_NAME = "chatmsg";
    public static final int SAVE_NUM = 10;

    private SQLiteDatabase db;
    /**
     * Static, so the lowest id is shared by all instances. It starts at -1 and only getData lowers
     * it.
     */
    private static long sendMsgBegin = -1;

    public ChatMsgDatabase(Context context) {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // The table is created only when it is missing, so stored rows survive reopening the
        // database.
        if (!tabIsExist(db, TABLE_NAME)) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (id LONG, withuserid LONG, userid LONG, avatar VARCHAR, content VARCHAR, timefmt VARCHAR, self SMALLINT, status SMALLINT, merger SMALLINT,badge SMALLINT,mybadge SMALLINT)");
        }
    }

    /**
     * Whether the database holds a table of this name.
     */
    public static boolean tabIsExist(SQLiteDatabase db, String tabName) {
        if (db == null || tabName == null) {
            return false;
        }
        Cursor c = null;
        try {
            // The name is bound as a parameter and trimmed, so spaces around tabName do not
            // matter. Any query failure counts as "absent", which makes the constructor attempt
            // CREATE TABLE.
            c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{tabName.trim()});
            return c.moveToNext() && c.getInt(0) > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * The stored messages of the conversation with toUserID, oldest first. The first one never
     * shows as merged with the one before it.
     */
    public List<MsgPack> getData(long toUserID) {
        List<MsgPack> ps = new ArrayList<MsgPack>();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE withuserid=?", new String[]{String.valueOf(toUserID)});
            while (c.moveToNext()) {
                MsgPack msg = new MsgPack(c.getLong(c.getColumnIndex("userid")));
                msg.id = c.getLong(c.getColumnIndex("id"));
                msg.avatarURL = c.getString(c.getColumnIndex("avatar"));
                // Stored text is turned back into emoji spans sized 14 times the screen density.
                // For example, a density of 2 gives 28 pixels.
                msg.content = EmojiUtil.getEmojiString(c.getString(c.getColumnIndex("content")), 14 * DeviceConfig.getDensity());
                msg.timeFmt = c.getString(c.getColumnIndex("timefmt"));
                // toValues stores each flag as 1 or 0, and any other value reads back as false.
                msg.isSelf = c.getInt(c.getColumnIndex("self")) == 1;
                msg.isSuccess = c.getInt(c.getColumnIndex("status")) == 1;
                msg.isMerger = c.getInt(c.getColumnIndex("merger")) == 1;
                msg.badge = c.getInt(c.getColumnIndex("badge"));
                msg.myBadge = c.getInt(c.getColumnIndex("mybadge"));
                ps.add(msg);
                // Tracks the lowest id over every read. For example, ids 5, -2 and -7 leave
                // sendMsgBegin at -7, and positive ids never raise it.
                if (sendMsgBegin > msg.id) {
                    sendMsgBegin = msg.id;
                }
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        if (ps.size() > 0) {
            ps.get(0).isMerger = false;
        }
        return ps;
    }

    /**
     * Replaces the stored conversation with the last SAVE_NUM messages of data.
     */
    public void putData(long toUserID, List<MsgPack> data) {
        // The old rows go first, even when data is null or empty, so an empty list clears the
        // conversation.
        db.delete(TABLE_NAME, "withuserid=?", new String[]{String.valueOf(toUserID)});
        if (data == null || data.size() == 0) return;

        // The start index keeps only the tail. For example, 25 messages give i = 15, which writes
        // items 15 to 24, while 4 messages give i = 0, which writes all four.
        int i = data.size() < SAVE_NUM ? 0 : data.size() - SAVE_NUM;
        for (; i < data.size(); i++) {
            db.insert(TABLE_NAME, null, toValues(toUserID, data.get(i)));
        }
    }

    /**
     * Adds one message; when the conversation already holds SAVE_NUM rows, its oldest row goes.
     */
    public void putData(long toUserID, MsgPack p) {
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT id FROM " + TABLE_NAME + " WHERE withuserid=?", new String[]{String.valueOf(toUserID)});
            // Trims only once the conversation holds SAVE_NUM rows or more, removing the first row
            // the query returns by its id.
            if (c.getCount() >= SAVE_NUM && c.moveToFirst()) {
                long id = c.getLong(0);
                db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        // The insert comes after the trim, so a full conversation stays at SAVE_NUM rows: 10
        // become 9, then 10 again.
        db.insert(TABLE_NAME, null, toValues(toUserID, p));
    }

    public void updateDB(long id, int isMerger) {
        // Changes only the merger column of rows with this id. The value is stored as given, and
        // getData reads 1 as true.
        ContentValues cv = new ContentValues();
        cv.put("merger", isMerger);
        db.update(TABLE_NAME, cv, "id=?", new String[]{String.valueOf(id)});
    }

    public void deleteDBById(long id) {
        db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * The lowest message id read so far (at most -1); new local ids count down from it.
     */
    public long getSendMsgBegin() {
        return sendMsgBegin;
    }

    public void closeDatabase() {
        // Does nothing when the database was never opened or is already closed.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    private ContentValues toValues(long toUserID, MsgPack p) {
        ContentValues cv = new ContentValues();
        // content is stored as plain text through toString, and getData rebuilds its emoji spans
        // on reading. Null content is stored as an empty string.
        cv.put("id", p.id);
        cv.put("withuserid", toUserID);
        cv.put("userid", p.userID);
        cv.put("avatar", p.avatarURL);
        cv.put("content", p.content == null ? "" : p.content.toString());
        cv.put("timefmt", p.timeFmt);
        cv.put("self", p.isSelf ? 1 : 0);
        cv.put("status", p.isSuccess ? 1 : 0);
        cv.put("merger", p.isMerger ? 1 : 0);
        cv.put("badge", p.badge);
        cv.put("mybadge", p.myBadge);
        return cv;
    }
}
