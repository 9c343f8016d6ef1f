/*
 * Pages recommended users by start index, and every request uses submit getRecommendUser. refresh
 * and getMore send identical bodies, so the caller's startIndex alone tells a first page from a
 * later one. refreshRecommendUsersFromBar adds an isBar key with the string value on.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * <pre>
 * 我的 - 推荐用户
 * 这个则是用来实现推荐用户的分页的
 * </pre>
 */
public class MyRecommendedUserProxy extends TornerexProxy{
    
    
    public MyRecommendedUserProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener ) {
        super(_subcmd, requestFlag, listener);
    }
    
    /**
     * 刷新推荐用户
     * @param startIndex 起始索引
     * @param reqLength 请求的长度
     */
    public void refresh(int startIndex, int reqLength ) {
        // Keys use startIdx, not start, so the index is sent under that name.
        String[] params = new String[] { "submit", "startIdx", "length" };
        Object[] vals = new Object[] { "getRecommendUser", startIndex, reqLength };
        putRequestPostBody(params, vals);
    }
    

    /**
     * 刷新推荐用户条中的推荐用户
     * @param startIndex 起始索引
     * @param reqLength 请求的长度
     */
    public void refreshRecommendUsersFromBar(int startIndex, int reqLength ) {
        // The order differs from refresh: isBar comes before length in both arrays, and the values
        // must keep that order to stay paired.
        String [] params = new String[]{ "submit", "startIdx", "isBar", "length" };
        Object [] vals = new Object[]{ "getRecommendUser", startIndex, "on", reqLength };
        putRequestPostBody(params, vals);
    }
    

    /**
     * 获取更多推荐的用户
     * @param startIndex 起始索引（不可省略，在上一次刷新或获取更多中的最后一个序号）
     * @param reqLength 请求的长度
     */
    public void getMore(int startIndex, int reqLength ) {
        // Sends the same body as refresh, so the caller must track the last index from the
        // previous page and pass it here.
        refresh(startIndex, reqLength);
    }
}
