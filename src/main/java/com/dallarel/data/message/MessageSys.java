/*
 * Holds a system message for action type 30 that may wait for the user to accept or reject it.
 * setAction sets action to ACTION_PROCESSED and keeps the chosen words, such as ACTION_ACCEPT or
 * ACTION_REJECT, in actionwords. After parsing, MessageData copies the envelope's msgid and
 * actiontype into parentMsgId and parentActionType, so later handling can refer back to the
 * envelope.
 */
package com.dallarel.data.message;

import com.dallarel.data.SimpleUser;

public class MessageSys extends MessageItem {
    
    public final static int TYPE = 30;

    public static final int VIEW_TYPE = 4;
    
    public static final int ACTION_PROCESSED = 0;
    public static final int ACTION_WAIT = 1;
    
    public static final String ACTION_ACCEPT = "accept";
    public static final String ACTION_REJECT = "reject";
    
    
    /**
     * 消息类型
     */
    public int msgtype; 
    
    /**
     * 状态
     */
    public int action; 
    
    /**
     * 发信人
     */
    public long fromuserid;
    
    public long touserid;
    public String word;
    public String actionwords;
    public long tourid;
    public String tourtitle; /* 行程名称 */
    public String timestamp;
    public SimpleUser fromUser;
    public long id;
    public int isread;
    public String teramwords;
    public long parentMsgId;
    public int parentActionType;
    
    /**
     * A second call overwrites actionwords, and action stays processed.
     */
    public void setAction(String action) {
        this.action = ACTION_PROCESSED;
        this.actionwords = action;
    }

    public int getViewType() {
        return VIEW_TYPE;
    }
}
