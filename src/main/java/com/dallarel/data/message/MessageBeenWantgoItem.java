/*
 * Holds a want-go or been-to message. After parsing, MessageData sets type to the envelope action
 * type, 15 or 16.
 */
package com.dallarel.data.message;

public class MessageBeenWantgoItem extends MessageItem {
    public static final int TYPE = 15;
    public static final int TYPE_1 = 16;
    public static final int VIEW_TYPE = 8;
    public int type;
    public MessageWantgo item;
    public String picdomain;
    public String pic;
    public int getViewType() {
        return VIEW_TYPE;
    }
}
