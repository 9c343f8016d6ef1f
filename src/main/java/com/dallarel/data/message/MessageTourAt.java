/*
 * Holds a notice that the user was mentioned in a tour, for action type 1001. It carries the
 * mentioning user, the tour title, the text and the picture.
 */
package com.dallarel.data.message;

import com.dallarel.data.SimpleUser;

public class MessageTourAt extends MessageItem {
    public static final int TYPE = 1001;

    public static final int VIEW_TYPE = 5;
    
    public long id;
    public SimpleUser user;
    public long tourid;
    public String text;     /* 动态描述 */
    public String title;
    public String picdomain;
    public String pic;
    public long picid;
    public String timestamp;
    
    /**
     * Ignores its argument and changes no field.
     */
    public void setAction(String action) { }
    
    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
