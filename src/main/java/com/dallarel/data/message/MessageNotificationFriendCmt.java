/*
 * Holds a notice that a friend commented in a tour, for action type 2002. It carries the comment,
 * the user shown first in the text, a description and a picture.
 */
package com.dallarel.data.message;

import com.dallarel.data.SimpleUser;

/**
 * 好友评论(好友在tour中评论了自己/别人)
 */
public class MessageNotificationFriendCmt extends MessageItem {
    public static final int TYPE = 2002;

    public static final int VIEW_TYPE = 10;
    
    public SimpleUser touser;/* 显示在文字最前面的人 */
    public Comment cmt;
    public String text;     /* 动态描述 */
    public String picdomain;
    public String pic;

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

}
