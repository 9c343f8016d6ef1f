/*
 * Holds the data for one chat message row as read by ChatMsgAdapter: sender, content, time text,
 * side, send state and badges. Both constructors set the same defaults, with id -1, not own, sent
 * successfully, not merged and badges 0. The second constructor also lets the message start in the
 * sending state.
 */
package com.dallarel.app.module.message;

import android.text.SpannableString;

/**
 * 消息包裹
 * 包装消息
 *
 */
public class MsgPack{

    public MsgPack(long uid){
        userID = uid;
        id = -1;
        avatarURL = null;
        content = null;
        timeFmt = null;
        isSelf = false;
        isProgress = false;
        isSuccess = true;
        isMerger = false;
        badge = 0;
        myBadge = 0;
    }

    public MsgPack(long uid, boolean progress){
        userID = uid;
        id = -1;
        avatarURL = null;
        content = null;
        timeFmt = null;
        isSelf = false;
        isProgress = progress;
        isSuccess = true;
        isMerger = false;
        badge = 0;
        myBadge = 0;
    }

    public long userID;

    public long id;
    public String avatarURL;
    public SpannableString content;
    public String timeFmt;
    public boolean isSelf;
    public boolean isProgress;
    /**
     * Defaults to true, so a message shows as sent unless it is marked failed. ChatMsgAdapter
     * reads it only for own messages that are not in progress.
     */
    public boolean isSuccess;
    public boolean isMerger;
    public int badge;
    public int myBadge;
}
