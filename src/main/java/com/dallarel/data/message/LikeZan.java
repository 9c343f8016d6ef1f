/*
 * Records one like on an item, identified by onitemid and onitemtype, with the liker, the time and
 * related tour fields.
 */
package com.dallarel.data.message;

import com.dallarel.data.SimpleUser;

public class LikeZan {

    public long zanid;
    public long onitemid;
    public int onitemtype;
    public long disid;
    public int distype;
    public long userid;
    public String timestamp;
    public String tourtitle;
    public String disname;
    public long tourid;
    public SimpleUser user;
}
