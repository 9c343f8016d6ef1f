/*
 * Achievement feed item, type 17, always shown with view type 3; Achv holds the award date, level,
 * title, picture and the user who earned it.
 */
package com.dallarel.data.feed;

import com.dallarel.data.SimpleUser;

public class FeedAchv implements FeedItem {
	@Override
	public int getFeedType() {
		return VIEW_TYPE;
	}
	
	public static final int TYPE = 17;
	public static final int VIEW_TYPE = 3;

	public Achv achv;
	public class Achv {
		public long userid;
		public String awarddate;
		public long achv;
		public String title;
		public String desc;
		public long lv;
		public String pic;
		public SimpleUser user;
	}
}
