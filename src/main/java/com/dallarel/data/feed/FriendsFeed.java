/*
 * Plain feed entry: a type code, a dyncid value, comment and like counts, and an untyped payload.
 */
package com.dallarel.data.feed;

public class FriendsFeed {

		public int type;
		public long dyncid;
		public int cntcmt;      // 评论数
		public int likeCnt;     // 喜欢数
		public Object item;
		
}
