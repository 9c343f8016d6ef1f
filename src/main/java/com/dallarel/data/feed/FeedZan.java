/*
 * Type-13 feed item; Zan wraps the ZanItem list, and each entry holds the acting user, a cover
 * picture and text, an optional sticker, and the target's ids and type.
 */
package com.dallarel.data.feed;

import com.dallarel.data.SimpleUser;
import com.dallarel.data.sticker.Sticker;

public class FeedZan implements FeedItem{

	@Override
	public int getFeedType() {
		// More than one entry selects group view 6; a single entry, or an empty list, gives view
		// 5.
		if(zan.itemList.length>1){
			return VIEW_TYPE_ZAN_GROUP;
		}else {
			return VIEW_TYPE;
		}
	}
	
	public static final int TYPE = 13;
	public static final int VIEW_TYPE = 5;
	public static final int VIEW_TYPE_ZAN_GROUP = 6;
	public Zan zan;
	public class Zan{
		public ZanItem []itemList;
	}
	public class ZanItem{
		public long zanid;
		public String timestamp;
		public SimpleUser zanuser;

		public String pic; //封面图
		public String picdomain; //封面图域名
		public String text; //封面文字

		public Sticker sticker;

		public boolean isvideo; //是否是视频
		
		public long userid;
		public long tourid;
		public long disid;
		public SimpleUser user;
		public int onitemtype;
		public int onitemid;
		public int distype = 0;	//被赞的类型
		public String tourtitle;
	}

}
