/*
 * Loads and pages the list of users who liked one item, identified by itemType and itemId, and
 * tracks their follow status. refresh, update and getMore send LikeUserProxy requests under three
 * commands; handleSrcData clears srcData for the first two and appends for all three.
 * setFollowSomebody sends a follow change, and when its reply comes back handleSrcData updates the
 * matching user in srcData. chgFollowStatusByUserId patches uiData directly instead.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.LikeUserProxy;
import com.dallarel.app.proxy.UserProfileProxy;
import com.dallarel.app.response.GetLikeUserResponse;
import com.dallarel.data.LikeUser;
import com.dallarel.data.SimpleUser;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

public class LikeUserModel extends AbstractCommonListModel<SimpleUser, SimpleUser, GetLikeUserResponse> {
    protected String itemType;
    protected String itemId;
    
    public LikeUserModel(String itemType, String itemId, RequestHandler toUIHandler, int reqLength) {
        super(toUIHandler,reqLength,GetLikeUserResponse.class);
        this.itemType = itemType;
        this.itemId = itemId;
    }

    public void refresh() {
        LikeUserProxy p = new LikeUserProxy(
                ReqCommand.REQ_GET_LIKE_USERS,
                AbstractProxy.REQUEST_METHOD.APACHE_GET,
                this);
        // Both refresh and update ask for the first page with an empty first argument, whereas
        // getMore passes the inherited start offset.
        p.refresh("", itemType, itemId, reqLength);
        sendProxy(p, false);
    }

    @Override
    public void update() {
        LikeUserProxy p = new LikeUserProxy(
                ReqCommand.REQ_GET_LIKE_USERS_UPDATE,
                AbstractProxy.REQUEST_METHOD.APACHE_GET,
                this);
        p.refresh("", itemType, itemId, reqLength);
        sendProxy(p);
    }

    @Override
    public void getMore() {
        LikeUserProxy p = new LikeUserProxy(
                ReqCommand.REQ_MORE_LIKE_USERS,
                AbstractProxy.REQUEST_METHOD.APACHE_GET,
                this);
        p.getMore(start, itemType, itemId, reqLength);
        sendProxy(p);
    }
    
    public void setFollowSomebody(long userid, boolean isFollow) {
        UserProfileProxy p = new UserProfileProxy(
                ReqCommand.REQ_SET_USER_FOLLOW,
                AbstractProxy.REQUEST_METHOD.APACHE_GET,
                this);
        p.setFollowSomebody(userid, isFollow? "true" : "");
        // Stores the user id and the flag with the request so the reply handler knows which user
        // to change and in which direction.
        p.setCallbackData(new String[]{"id", "follow"}, new Object[]{userid, isFollow});
        sendProxy(p);
    }

    @Override
    protected void handleSrcData(int cmd, SimpleUser[] data,
            CallbackData outData) {
        switch(cmd) {
        case ReqCommand.REQ_GET_LIKE_USERS:
        case ReqCommand.REQ_GET_LIKE_USERS_UPDATE:
            // No break: the two first-page commands clear the list and then fall through to the
            // append, so only REQ_MORE_LIKE_USERS adds to what is already loaded.
            srcData.clear();
        case ReqCommand.REQ_MORE_LIKE_USERS:
            srcData.addAll(Arrays.asList(data));
            break;
        case ReqCommand.REQ_SET_USER_FOLLOW:
            // Reads back the values saved by setFollowSomebody, defaulting to id 0 and follow true
            // if they are absent. The first user with that id gets a status from
            // changeStatusByFollowHim or changeStatusByUnfollowHim, and the method returns at
            // once.
            long userId = (Long)outData.get("id", 0L);
            for (SimpleUser simpleUser: srcData) {
                if (simpleUser.userid == userId) {
                    int followStatus = simpleUser.followStatus;
                    followStatus = outData.get("follow", true)
                            ? UserProfileProxy.changeStatusByFollowHim(followStatus)
                            : UserProfileProxy.changeStatusByUnfollowHim(followStatus);
                    simpleUser.followStatus = followStatus;
                    return;
                }
            }
            break;
        }
    }
    
    /**
     * Sets followStatus on the first uiData entry with this user id and reports whether one was
     * found. Returns false when uiData is null or has no match.
     */
    public boolean chgFollowStatusByUserId(long userId, int followStatus) {
        boolean bFound = false;
        if (uiData == null) {
            return bFound;
        }
        Iterator<SimpleUser> iter = uiData.iterator();
        SimpleUser likeUser;
        while (iter.hasNext()) {
            likeUser = iter.next();
            if (likeUser.userid == userId) {
                likeUser.followStatus = followStatus;
                bFound = true;
                break;
            }
        }
        return bFound;
    }
    
    /**
     * Orders by user id descending: for ids 5 and 9, compare returns 1, so 9 sorts first; equal
     * ids give 0.
     */
    public class SortByUserId implements Comparator<LikeUser> {
        @Override
        public int compare (LikeUser lp0, LikeUser lp1) {
            if (lp0.getU().userid < lp1.getU().userid) {
                return 1;
            } else  {
                if (lp0.getU().userid > lp1.getU().userid) {
                    return -1;
                }
                return 0;
            }
        }
    }
}
