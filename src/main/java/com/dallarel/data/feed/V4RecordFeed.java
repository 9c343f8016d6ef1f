package com.dallarel.data.feed;

import android.text.SpannableString;

/**
 * 动态中使用的数据结构
 * 
 *
 */
public class V4RecordFeed {	
	
	public static final int DYNAMIC_FEED_TYPE_SINGLE = 1;
	public static final int DYNAMIC_FEED_TYPE_GROUP = 4;
	
	public long dyncid;    // 动态id
    public int type;         // 类型: 1-单条足迹; 4-多条足迹图钉	
    public int likeCnt;    // 赞数
    public int cntcmt;     // 评论数
    
    public SpannableString spanTitle;
	
    // 使用时候先判断item类型
    public Item item;
    
    /**
     * Item is an inner class, so every instance needs an enclosing V4RecordFeed. Check type before
     * reading rec or tour.
     */
    public class Item {
    	//type=1   
    	public Record rec;
		public Tour tour; // 因为客户端要缓存游记所以加上Tour 的元数据
    }
}
