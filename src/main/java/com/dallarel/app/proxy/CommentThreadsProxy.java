package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 
 * @function: 评论列表 请求代理
 */
public class CommentThreadsProxy extends TornerexProxy {
	 
	public CommentThreadsProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	/**
	 * @param startId 参考id
	 * @param itemType 页面的classId，图片or行程
	 * @param itemId classId对应的id
	 * @param fetchNewer 分页自增方向 1表示比当前参考id更新的数据，0 相反
	 * @param reqLength 请求的条目长度
	 */
	public void refresh(long startId, int itemType, long itemId, int fetchNewer, int reqLength){
		// Names and values match by position; the two arrays must stay in the same order and
		// length.
		String[] paramName = new String[]{"submit",  "startId", "onitemtype", "onitemid", "fetchNewer", "length"};
		Object[] paramValue = new Object[]{"getCmtThreads", startId, itemType, itemId, fetchNewer, reqLength};
		
		putRequestPostBody(paramName, paramValue);
	}
	
	/**
	 * 加载更老的数据
	 * @param startId
	 * @param itemType
	 * @param itemId
	 * @param reqLength
	 */
	public void getMore(long startId, int itemType, long itemId, int reqLength) {
		// Older threads are the same request with fetchNewer fixed at 0.
		refresh(startId, itemType, itemId, 0, reqLength);
	}
	
	/**
	 * 删除评论
	 * @param cmtID 评论ID
	 */
	public void deleteCmt(long cmtID){
		// Deletion goes through this same proxy with submit delCmt and sends only cmtid.
		String[] paramName = new String[]{"submit", "cmtid"};
		Object[] paramValue = new Object[]{"delCmt", cmtID};
		
		putRequestPostBody(paramName, paramValue);
		
	}
}
