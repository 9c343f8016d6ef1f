/*
 * Holds a like notification for action type 13: the like record, the users who liked, userCnt, and
 * the liked item's picture and text.
 */
package com.dallarel.data.message;

import com.dallarel.data.SimpleUser;

public class MessageLike extends MessageItem {

    public static final int TYPE = 13;

    public static final int VIEW_TYPE = 2;
    
    public LikeZan zan;
    public SimpleUser users[];
    public String picdomain;
    public String pic;
    public String text;
    public int userCnt;

    public int getViewType() {
        return VIEW_TYPE;
    }
}
