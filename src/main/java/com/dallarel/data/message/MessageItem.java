/*
 * Base type for message items; each subclass returns a view type, and VIEW_CNT gives how many
 * exist.
 */
package com.dallarel.data.message;

public class MessageItem {
    
    /* 消息视图类型的数量 */
    public static final int VIEW_CNT = 13;
    
    public int getViewType() {
        return 0;
    }
}
