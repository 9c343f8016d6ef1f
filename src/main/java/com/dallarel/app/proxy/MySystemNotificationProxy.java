/*
 * Pages system notifications by start index and deletes the whole list. refresh and getMore build
 * the same readSysMsg body. deleteSystemMessage sends rmSysMsg with no other keys and then calls
 * setCallbackData with two nulls.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * <pre>
 * 我的 - 系统通知
 * 这个则是用来实现分页的
 * </pre>
 */
public class MySystemNotificationProxy extends TornerexProxy{
    
    
    public MySystemNotificationProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener ) {
        super(_subcmd, requestFlag, listener);
    }
    
    /**
     * 刷新系统通知
     * @param startIndex 起始索引
     * @param reqLength 请求的长度
     */
    public void refresh(int startIndex, int reqLength ) {
        // Unlike the recommended-user requests, the index key here is start, not startIdx.
        String[] params = new String[] { "submit", "start", "length" };
        Object[] vals = new Object[] { "readSysMsg", startIndex, reqLength };
        putRequestPostBody(params, vals);
    }
    

    /**
     * 获取更多系统通知
     * @param startIndex 起始索引（不可省略，在上一次刷新或获取更多中的最后一个序号）
     * @param reqLength 请求的长度
     */
    public void getMore(int startIndex, int reqLength ) {
        // The startIndex passed here must come from the last page; otherwise the result repeats a
        // refresh.
        refresh(startIndex, reqLength);
    }
    

    /**
     * 删除系统通知列表
     */
    public void deleteSystemMessage( ) {
        String[] params = new String[] { "submit" };
        Object[] vals = new Object[] { "rmSysMsg" };
        putRequestPostBody(params, vals);
        
        // Runs only after the delete body is set, and passes no callback data.
        setCallbackData(null, null);
    }
}
