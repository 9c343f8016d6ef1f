/*
 * Records one follow event: who followed whom, when, and user summaries for both sides.
 */
package com.dallarel.data.message;

import com.dallarel.data.SimpleUser;

public class Follow {

    public long followid;
    public String timestamp;
    public long fromUserid;
    public long followUserid;
    public SimpleUser fromUser;
    public SimpleUser followUser;
}
