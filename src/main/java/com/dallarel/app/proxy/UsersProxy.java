package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * <pre>
 * 我的 - 关注的好友或者VIP等用户列表
 * 这个则是用来实现分页的
 * </pre>
 */
public class UsersProxy extends TornerexProxy{
    
    
    public UsersProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener ) {
        super(_subcmd, requestFlag, listener);
    }
    
    /**
     * 获取VIP
     * @param startIdx 起始索引
     * @param reqLength 请求的长度
     */
    public void getVip( long startIdx, int reqLength ) {
        // The VIP and recommended lists use the same startIdx and length keys. Only the submit
        // action differs.
        String[] params = new String[] { "submit", "startIdx", "length" };
        Object[] vals = new Object[] { "getVIP", startIdx, reqLength };
        putRequestPostBody(params, vals);
    }
    

    /**
     * 获取更多VIP
     * @param startIdx 起始索引（不可省略，在上一次刷新或获取更多中的最后一个序号）
     * @param reqLength 请求的长度
     */
    public void getMoreVip( long startIdx, int reqLength ) {
        getVip(startIdx, reqLength);
    }

    /**
     * 获取推荐
     * @param startIdx 起始索引
     * @param reqLength 请求的长度
     */
    public void getRecommended( long startIdx, int reqLength ) {
        // Uses the same action as MyRecommendedUserProxy.refresh, but startIdx is a long here.
        String[] params = new String[] { "submit", "startIdx", "length" };
        Object[] vals = new Object[] { "getRecommendUser", startIdx, reqLength };
        putRequestPostBody(params, vals);
    }

    /**
     * 获取更多推荐
     * @param startIdx 起始索引（不可省略，在上一次刷新或获取更多中的最后一个序号）
     * @param reqLength 请求的长度
     */
    public void getMoreRecommended( long startIdx, int reqLength ) {
        // Loading more sends the same body as getRecommended. startIdx must be the last index from
        // the previous page.
        getRecommended(startIdx, reqLength);
    }
}
