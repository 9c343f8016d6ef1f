/*
 * Holds a message in which the user was mentioned in a comment. MessageData parses it for action
 * type 1002, and it is shown with view type 6.
 */
package com.dallarel.data.message;

import com.dallarel.data.SimpleUser;

public class MessageCmtAt extends MessageItem {
    public static final int TYPE = 1002;

    public static final int VIEW_TYPE = 6;
    
    public long id;
    public SimpleUser user;
    public MessageCmt.RelativeItem item;
    public long onitemid;
    public int onitemtype;
    public String onitemtext;
    public String timestamp;
    public Comment cmt;
    public long cmtid;
    public String text;     /* 动态描述 */
    public String picdomain;
    public String pic;

    
    /**
     * Ignores its argument and changes no field, unlike MessageSys.setAction.
     */
    public void setAction(String action) {}

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
