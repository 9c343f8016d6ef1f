/*
 * Pages through users found for one search id and keeps each user's follow status current after
 * follow or unfollow requests. refresh and getMore send SearchUserListProxy requests whose replies
 * reach handleData, which parses a SearchUserResponse, caches it offline where allowed and feeds
 * its items into srcData. Follow requests go through UserProfileProxy and return the user id and
 * flag in their callback data, which handleSrcData uses to update the matching row. uiData is made
 * the same list as srcData, so status changes show in both.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.model.OfflineOperator;
import com.dallarel.app.proxy.SearchUserListProxy;
import com.dallarel.app.proxy.UserProfileProxy;
import com.dallarel.data.SearchLsUser;
import com.dallarel.data.SearchUserResponse;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

import java.util.Arrays;

public class SearchUserListModel extends AbstractListModel<SearchLsUser, SearchLsUser> {

    private long searchId;
    private SearchUserResponse data;
    
    public SearchUserListModel(long id, RequestHandler toUIHandler, int reqlength) {
        super(toUIHandler, reqlength, SearchLsUser[].class);
        
        searchId = id;
    }

    @Override
    public void refresh() {
        // The first page is sent under the update command, so handleSrcData clears srcData before
        // adding it.
        SearchUserListProxy p = new SearchUserListProxy(ReqCommand.REQ_UPDATE_SEARCH_USER_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.refresh(searchId, 0, 1, reqLength);
        
        sendProxy(p);
    }

    @Override
    public void getMore() {
        // No rows means no offset to page from, so a full refresh runs.
        if (null == srcData || srcData.size() == 0) {
            refresh();
            return;
        }
        
        SearchUserListProxy p = new SearchUserListProxy(ReqCommand.REQ_UPDATE_SEARCH_USER_LIST_MORE, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        // The count of loaded rows is the offset for the next page; for example, after two pages
        // of 20 the next request starts at 40.
        p.getMore(searchId, srcData.size(), reqLength);
        
        sendProxy(p);
    }
    
    /**
     * Unfollow sends an empty string, not "false". The user id and the flag travel in the callback
     * under "id" and "follow" so the reply can find the row and its new status.
     */
    public void setFollowSomebody(long userId, boolean bFollow) {
        UserProfileProxy p = new UserProfileProxy(ReqCommand.REQ_SET_USER_FOLLOW, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.setFollowSomebody(userId, bFollow ? "true" : "");
        p.setCallbackData(new String[]{"id", "follow"}, new Object[]{userId, bFollow}); 
        sendProxy(p);
    }
    
    @Override
    protected void handleSrcData(int cmd, SearchLsUser[] datas, CallbackData callbackData) {
        // Update clears the list and falls through to the more case; the follow case leaves the
        // list length alone and only edits one row.
        switch (cmd) {
        case ReqCommand.REQ_UPDATE_SEARCH_USER_LIST:
            srcData.clear();
        case ReqCommand.REQ_UPDATE_SEARCH_USER_LIST_MORE:
            srcData.addAll(Arrays.asList(datas));
            break;
        case ReqCommand.REQ_SET_USER_FOLLOW:
            // Reads the id and flag put in by setFollowSomebody; a missing id reads as 0 and a
            // missing flag as true.
            long userId = callbackData.get("id", 0L);
            for (SearchLsUser recUser : srcData) {
                // Only the first row with this user id is changed, then the loop stops.
                if (recUser.user.userid == userId) {
                    recUser.user.followStatus = callbackData.get("follow", true)
                            ? UserProfileProxy.changeStatusByFollowHim(recUser.user.followStatus)
                            : UserProfileProxy.changeStatusByUnfollowHim(recUser.user.followStatus);
                    break;
                }
            }
            break;
        }
    }

    @Override
    protected void handleUIData(int cmd, SearchLsUser[] datas, CallbackData callbackData) {
        // uiData is set to the srcData list itself, not to a copy of it.
        uiData = srcData;
    }
    
    /**
     * Sets the status directly on the first row with this user id and returns true, or returns
     * false if no row matches or uiData is null.
     */
    public boolean chgFollowStatusByUserId(long userid, int followstatus) {
        boolean ret = false;
        
        if (null != uiData) {
            for (SearchLsUser user : uiData) {
                if (user.user.userid == userid) {
                    user.user.followStatus = followstatus;
                    ret = true;
                    break;
                }
            }
        }
        
        return ret;
    }

    @Override
    protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
        data = GsonUtil.fromGson(dataStr, SearchUserResponse.class);
        
        // With callback data, such as on a follow reply, the raw JSON is stored under "data" and
        // handleSrcData runs with the parsed items, which may be null; the follow case does not
        // read them.
        if (callbackData != null) {
            SearchLsUser[] items = data == null ? null : data.getItems();
            callbackData.put("data", dataStr);
            
            handleSrcData(cmd, items, callbackData);
            handleUIData(cmd, items, callbackData);
        } 
        else {
            // hasMore follows whether the page had any items, so paging goes on until a page comes
            // back empty.
            if (data != null && data.getItems() != null && data.getItems().length != 0) {
                setHasMore(true);
            }
            else {
                setHasMore(false);
            }
            
            if (data != null && data.getItems() != null) {
                // The raw reply is cached under offlineKey only for commands that allow offline
                // data.
                if (offlineKey != null && isCanOperateOfflineData(cmd)) {
                    OfflineOperator.write(offlineKey, dataStr);
                }
                
                handleSrcData(cmd, data.getItems(), callbackData);
                handleUIData(cmd, data.getItems(), callbackData);
            }
        }
    }

    @Override
    protected int handleDataOnErr(int cmd, int errCode, String errMsg, CallbackData callbackData,
            AbstractProxyId proxyId) {
        if (!isCanOperateOfflineData(cmd)) {
            return super.handleDataOnErr(cmd, errCode, errMsg, callbackData, proxyId);
        }

        // On error for an offline-capable command, the cached reply is applied with the current
        // callback data, and 0 is returned instead of the base result.
        String dataStr = OfflineOperator.read(offlineKey);
        
        if (dataStr != null) {
            data = GsonUtil.fromGson(dataStr, SearchUserResponse.class);
            
            if (data.getItems() != null) {
                handleSrcData(cmd, data.getItems(), callbackData);
                handleUIData(cmd, data.getItems(), callbackData);
                
                return 0;
            }
        }
        
        return super.handleDataOnErr(cmd, errCode, errMsg, callbackData, proxyId);
    }
    
    public String getTitle() {
        // Returns an empty string until a reply has been parsed.
        return data == null ? "" : data.getName();
    }
}
