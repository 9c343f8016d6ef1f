/*
 * Holds a follow notification for action type 14: the follow record, the users involved and their
 * count in userCnt.
 */
package com.dallarel.data.message;

import com.dallarel.data.SimpleUser;

public class MessageFollow extends MessageItem {

    public static final int TYPE = 14;

    public static final int VIEW_TYPE = 3;

    public Follow follow;
    public SimpleUser users[];
    public int userCnt;

    public int getViewType() {
        return VIEW_TYPE;
    }  
}
