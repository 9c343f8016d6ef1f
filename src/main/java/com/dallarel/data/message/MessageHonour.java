/*
 * Holds an achievement message for action type 17, with the user, title, award date, picture,
 * description and the lv and achv values. It uses view type 0, the same value the base class
 * returns.
 */
package com.dallarel.data.message;

import com.dallarel.data.SimpleUser;

public class MessageHonour extends MessageItem {
    
    public final static int TYPE = 17;

    public static final int VIEW_TYPE = 0;
    
    public SimpleUser user;
    public String title;
    public String awarddate;
    public String pic;
    public String desc;
    public int lv;
    public int achv;
    
    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

}
