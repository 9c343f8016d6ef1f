/*
 * One follow event: the follower, the followed user, their ids and a timestamp.
 */
package com.dallarel.data.feed;

import com.dallarel.data.SimpleUser;

public class FollowItem{
	public long followid;
	public long fromUserid;
	public SimpleUser fromUser;
	//被follow者的信息
	public SimpleUser followUser;
	public long followUserid;
	
	public String timestamp;
}
