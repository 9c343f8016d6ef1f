/*
 * Holds a message that someone commented on or replied to the user's content, with the comment,
 * the related item and a picture reference.
 */
package com.dallarel.data.message;

import com.dallarel.data.SimpleUser;

public class MessageCmt extends MessageItem { /* 回复或者评论我 */
    
    public static final int TYPE = 2;

    public static final int VIEW_TYPE = 1;
    
    /**
     * Identifies the commented item by type and id; MessageCmtAt reuses it.
     */
    public static class RelativeItem {
        public long userid;
        public int onitemtype;
        public long onitemid;
        public String tiemstamp;
    }
    public SimpleUser touser;/* 显示在文字最前面的人 */
    public String text;     /* 动态描述 */
    public String picdomain;
    public String pic;

    public RelativeItem item;
    public Comment cmt;

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
