/*
 * Holds a cover-choice message about a picture; MessageData uses it for action types 3140 and
 * 3150.
 */
package com.dallarel.data.message;

import com.dallarel.data.SimpleUser;

public class MessageCoverChoose extends MessageItem {
    
    public static final int VIEW_TYPE = 12;
    public static final int TYPE = 3140;
    public static final int TYPE_1 = 3150;
    /**
     * After parsing, MessageData overwrites these two fields with the envelope's actiontype and
     * itemid.
     */
    public int parentActionType;
    public long parentActionItemId;
    
    public int type;
    public SimpleUser user;
    public String timestamp;
    public String pic;
    public String picdomain;
    public String name;
    
    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

}
