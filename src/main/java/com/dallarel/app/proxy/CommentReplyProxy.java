package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 
 * @function: 评论回复 请求代理
 */
public class CommentReplyProxy extends TornerexProxy{
	 
	public CommentReplyProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	/**
	 * @param startId 参考id
	 * @param cmtId 要获取评论回复的cmtID
	 * @param fetchNewer 分页自增方向 1表示比当前参考id更新的数据，0 相反
	 * @param reqLength 请求的条目长度
	 */
	public void refresh(long startId, long cmtId , int fetchNewer, int reqLength){
		// Names and values match by position, so both arrays must keep the same order and length.
		String[] paramName = new String[]{"submit", "cmtid", "startId", "fetchNewer", "length"};
		Object[] paramValue = new Object[]{"getCmtReplies", cmtId, startId, fetchNewer, reqLength};
		
		putRequestPostBody(paramName, paramValue);
	}
	
	/**
	 * 加载更老的数据
	 * @param startId
	 * @param cmtId
	 * @param reqLength
	 */
	public void getMore(long startId, long cmtId, int reqLength) {
		// Older replies are the same request with fetchNewer fixed at 0.
		refresh(startId, cmtId, 0, reqLength);
	}
	
}
