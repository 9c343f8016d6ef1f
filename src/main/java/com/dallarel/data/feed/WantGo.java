/*
 * Holds a want-to-go entry as public fields filled elsewhere. dump writes the id, words,
 * timestamp, target cities, time and comment count to the API debug log, leaving out fromcity,
 * owner and isFav.
 */
package com.dallarel.data.feed;

import com.dallarel.data.SimpleUser;
import com.dallarel.util.debug.Dbg;

/**
 * Want2Go委托给主人的数据
 */
public class WantGo extends BaseFeed {

	public long 			wantgoid;
	/** 说说 */
	public String 			words;
	public String 			fromcity;
	/** 想去的时间 */
	public String 			when;
	/** 服务器时间 */
	public String 			timestamp;
	/** 主人信息 */
	public SimpleUser 		owner;
	/**去哪些地方 */
	public String toCities;
	/**评论数*/
	public int cntcmt;
	/**是否已经收藏了 */
	public boolean isFav;
	Dbg.SCOPE logScope = Dbg.SCOPE.API;
	
	public WantGo() {
	}

	@Override
	public void dump()
	{
		Dbg.log(logScope, "wantgoid = " + wantgoid);
		Dbg.log(logScope, "words = " + words);
		Dbg.log(logScope, "timestamp = " + timestamp);
		Dbg.log(logScope, "toCities = " + toCities);
		Dbg.log(logScope, "when = " + when);
		Dbg.log(logScope, "cntCmt = " + cntcmt);
	}

	
	
}
