/*
 * Loads user search results and recommended users into one shared list, and updates follow states
 * in place when follow requests return. search and refresh send the first page for the current
 * key, while getMore and getMoreRecommendUser use the current list size as the offset. setFollow
 * carries the user id and flag in callback data so the reply can find the row. Search and
 * recommendation replies both clear and refill the same srcData, so switching between them
 * replaces the list. compare treats two users as equal when their userid values match.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.MyRecommendedUserProxy;
import com.dallarel.app.proxy.SearchUserProxy;
import com.dallarel.app.proxy.UserProfileProxy;
import com.dallarel.data.SimpleUser;
import com.dallarel.framework.comm.ReqHandler;
import com.dallarel.util.api.APIUtil;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;
import java.util.Iterator;

public class FindFriendModel extends AbstractListModel<SimpleUser, SimpleUser> implements APIUtil.CompareT<SimpleUser> {

    /**
     * The current search text. search sets it, and refresh and getMore reuse it, so a refresh
     * before any search passes null.
     */
    public String key;

    public FindFriendModel(ReqHandler toUIHandler) {
        // Pages default to 20 users.
        this(toUIHandler, 20);
    }

    public FindFriendModel(ReqHandler toUIHandler, int reqLength) {
        super(toUIHandler, reqLength, SimpleUser[].class);
    }

    @Override
    public void refresh() {
        SearchUserProxy p = new SearchUserProxy(ReqCommand.REQ_SEARCH_USER,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.refresh(0, reqLength, key);
        sendProxy(p);
    }

    public void search(String str) {
        key = str;
        SearchUserProxy p = new SearchUserProxy(ReqCommand.REQ_SEARCH_USER, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.refresh(0, reqLength, key);
        sendProxy(p);
    }

    @Override
    public void getMore() {
        SearchUserProxy p = new SearchUserProxy(ReqCommand.REQ_MORE_SEARCH_USER,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        // Offset paging: with 20 users loaded, the next request starts at 20. The key must still
        // be the one used for the first page, or the pages mix results from two searches.
        p.getMore(srcData.size(), reqLength, key);
        sendProxy(p);
    }

    public void setFollow(long userId, boolean isFollow) {
        UserProfileProxy p = new UserProfileProxy(ReqCommand.REQ_SET_USER_FOLLOW, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        // The follow flag is sent as "true" or as an empty string.
        p.setFollowSomebody(userId, isFollow ? "true" : "");
        // The user id and the flag travel in the callback data so the response can find which row
        // to update and how.
        p.setCallbackData(new String[] {"userId", "follow"}, new Object[] {userId, isFollow});
        sendProxy(p);
    }

    public void getRecommendUser() {
        MyRecommendedUserProxy proxy = new MyRecommendedUserProxy(ReqCommand.REQ_GET_MY_RECOMMENDED_USER, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.refresh(0, reqLength);
        sendProxy(proxy);
    }

    public void getMoreRecommendUser() {
        MyRecommendedUserProxy proxy = new MyRecommendedUserProxy(ReqCommand.REQ_MORE_MY_RECOMMENDED_USER, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        // Uses the same offset rule as search paging, so the offset is only consistent while the
        // list holds recommended users.
        proxy.getMore(srcData.size(), reqLength);
        sendProxy(proxy);
    }

    @Override
    protected void handleSrcData(int cmd, SimpleUser[] datas, CallbackData callbackData) {
        switch (cmd) {
            case ReqCommand.REQ_SEARCH_USER:
                // A new search clears the list, then falls through to the append shared with
                // more-results replies.
                srcData.clear();
            case ReqCommand.REQ_MORE_SEARCH_USER:
                srcData.addAll(Arrays.asList(datas));
                break;
            case ReqCommand.REQ_SET_USER_FOLLOW:
                changeUserStatus(callbackData);
                break;
            case ReqCommand.REQ_GET_MY_RECOMMENDED_USER:
                // Recommended users follow the same clear-then-append pattern.
                srcData.clear();
            case ReqCommand.REQ_MORE_MY_RECOMMENDED_USER:
                srcData.addAll(Arrays.asList(datas));
                break;
        }
    }

    @Override
    protected void handleUIData(int cmd, SimpleUser[] datas, CallbackData callbackData) {
        uiData = srcData;
    }

    @Override
    public boolean compare(SimpleUser t1, SimpleUser t2) {
        // A null on either side never counts as a match.
        if (t1 == null || t2 == null)
            return false;
        if (t1.userid == t2.userid)
            return true;
        return false;
    }

    /**
     * 刷新用户状态
     * @param callbackData
     */
    private void changeUserStatus(CallbackData callbackData) {
        try {
            // The id stored as a long in setFollow is read back as a string and parsed. A parse
            // failure lands in the catch and leaves every status unchanged.
            long userId = Long.parseLong(callbackData.get("userId"));
            if (this.uiData != null) {
                // Walks uiData rather than srcData, and changes only the first user with the id.
                for (Iterator<SimpleUser> iter = this.uiData.iterator(); iter.hasNext(); ) {
                    SimpleUser user = iter.next();
                    if (user.userid == userId) {
                        // Following maps the old status through changeStatus; unfollowing
                        // delegates to UserProfileProxy.changeStatusByUnfollowHim.
                        user.followStatus = Boolean.parseBoolean(callbackData.get("follow"))
                                ? changeStatus(user.followStatus)
                                : UserProfileProxy.changeStatusByUnfollowHim(user.followStatus);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets a caller set a known status directly, without a request. It does nothing if uiData is
     * null or no user has the id.
     */
    public void changeUserStatus(long userId, int status) {
        if (this.uiData != null) {
            for (Iterator<SimpleUser> iter = this.uiData.iterator(); iter.hasNext(); ) {
                SimpleUser user = iter.next();
                if (user.userid == userId) {
                    user.followStatus = status;
                    break;
                }
            }
        }
    }

    /**
     * Status after a follow: 1 stays 1, 2 and 3 become 3, 4 stays 4, and any other value, such as
     * 0, becomes 1. The initial 3 is always overwritten by the switch.
     */
    private int changeStatus(int oldStatus) {
        int newStatus = 3;
        switch (oldStatus) {
            case 1:
                newStatus = 1;
                break;
            case 2:
            case 3:
                newStatus = 3;
                break;
            case 4:
                newStatus = 4;
                break;
            default:
                newStatus = 1;
                break;
        }
        return newStatus;
    }
}
