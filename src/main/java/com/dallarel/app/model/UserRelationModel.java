/*
 * Keeps a paged list of follow relations for one user and the follow status shown for each entry.
 * refresh, update and getMore each send a relation request through a proxy. The reply comes back
 * into handleSrcData, which clears and refills srcData or appends to it, and then handleUIData,
 * which points uiData at that same list. setFollowSomebody stores the target id and the follow
 * flag as callback data, and handleSrcData reads them back to adjust the cached status. The two
 * edit methods change the cached lists directly, without a request.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.UserRelationProxy;
import com.dallarel.data.UserFollow;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;
import java.util.Iterator;

/**
 * 用户关注关系数据;
 *
 */
public class UserRelationModel extends AbstractListModel<UserFollow, UserFollow> {

    /**
     * Sent with every request to pick which relation list is paged; it is fixed at construction.
     */
    public boolean isFollow;
    public long userId;

    public UserRelationModel(long userId, boolean isFollow, RequestHandler toUIHandler, int reqLength) {
        super(toUIHandler, reqLength, UserFollow[].class);
        this.isFollow = isFollow;
        this.userId = userId;
    }

    /**
     * Uses pages of 20 entries.
     */
    public UserRelationModel(long userId, boolean isFollow, RequestHandler toUIHandler) {
        this(userId, isFollow, toUIHandler, 20);
    }

    @Override
    public void refresh() {
        // Always starts from offset 0, so the reply replaces the list rather than extending it.
        UserRelationProxy p = new UserRelationProxy(ReqCommand.REQ_GET_USER_RELATION, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.refresh(userId, 0, reqLength, 1, isFollow);
        sendProxy(p);
    }

    @Override
    public void update() {
        // Command 49 is handled like 48 in handleSrcData, so its reply replaces srcData;
        // handleUIData then points uiData at it.
        UserRelationProxy p = new UserRelationProxy(ReqCommand.REQ_UPDATE_USER_RELATION, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.refresh(userId, 0, reqLength, 1, isFollow);
        sendProxy(p);
    }

    @Override
    public void getMore() {
        // With nothing loaded there is no last entry to page from, so a plain refresh is done
        // instead.
        if (srcData == null || srcData.size() == 0) {
            refresh();
        } else {
            UserRelationProxy p = new UserRelationProxy(ReqCommand.REQ_MORE_USER_RELATION, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
            // The followid of the last loaded entry is the paging cursor, so the server returns
            // entries after it.
            p.getMore(userId, srcData.get(srcData.size() - 1).followid, reqLength, isFollow);
            sendProxy(p);
        }
    }

    /**
     * @return  true if the user was found;
     */
    public boolean chgFollowStatusByUserId(long userId, int followStatus) {
        // Only the first entry for the user is changed, and that entry is removed when the new
        // status is 1 or 4.
        boolean isOk = false;
        for (Iterator<UserFollow> iter = srcData.iterator(); iter.hasNext();) {
            UserFollow uf = iter.next();
            if (uf.user.userid == userId) {
                uf.user.followStatus = followStatus;
                if (followStatus == 1 || followStatus == 4) {
                    iter.remove();
                }
                // Keeps uiData on the same list as srcData, as handleUIData does.
                uiData = srcData;
                isOk = true;
                break;
            }
        }

        return isOk;
    }

    /**
     * 移除该用户关注状态与 followStatus 不同的条目
     */
    public boolean removeCellByUserId(long userId, int followStatus) {
        boolean isOk = false;
        // Every matching entry in uiData is removed, not only the first.
        for (Iterator<UserFollow> iter = uiData.iterator(); iter.hasNext();) {
            UserFollow uf = iter.next();
            if (uf.user.userid == userId && uf.user.followStatus != followStatus) {
                iter.remove();
                isOk = true;
            }
        }

        // In srcData the loop stops at the first entry for the user, whether or not that entry is
        // removed.
        for (Iterator<UserFollow> iter = srcData.iterator(); iter.hasNext();) {
            UserFollow uf = iter.next();
            if (uf.user.userid == userId) {
                if (uf.user.followStatus != followStatus) {
                    iter.remove();
                }
                break;
            }
        }
        return isOk;
    }

    public void setFollowSomebody(long userId, boolean follow) {
        UserRelationProxy p = new UserRelationProxy(ReqCommand.REQ_SET_USER_FOLLOW, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        // The follow flag travels as text in the request; the callback data keeps the boolean for
        // the reply.
        p.setFollowSomebody(userId, follow ? "true" : "");
        p.setCallbackData(new String[]{"id", "follow"}, new Object[]{userId, follow});
        sendProxy(p);
    }

    @Override
    protected void handleSrcData(int cmd, UserFollow[] datas, CallbackData callbackData) {
        switch (cmd) {
        // A reply to a get or update clears the list and then falls through, so it appends to an
        // empty list; a reply to more appends only.
        case ReqCommand.REQ_UPDATE_USER_RELATION:
        case ReqCommand.REQ_GET_USER_RELATION:
            srcData.clear();
        case ReqCommand.REQ_MORE_USER_RELATION:
            srcData.addAll(Arrays.asList(datas));
            break;
        case ReqCommand.REQ_SET_USER_FOLLOW:
            // The id was stored as a long in setFollowSomebody and is read back here as text.
            long userId = Long.parseLong(callbackData.get("id"));
            for (Iterator<UserFollow> iter = srcData.iterator(); iter.hasNext();) {
                UserFollow uf = iter.next();
                if (uf.user.userid == userId) {
                    // Only the first entry for the user changes. After a follow, status 2 becomes 3
                    // and 0 becomes 1; after an unfollow, 3 becomes 2 and 1 becomes 0. Other
                    // statuses stay as they are.
                    if (Boolean.parseBoolean(callbackData.get("follow"))) {
                        if (uf.user.followStatus == 2) {
                            uf.user.followStatus = 3;
                        }
                        else if (uf.user.followStatus == 0) {
                            uf.user.followStatus = 1;
                        }
                    }
                    else if (uf.user.followStatus == 3) {
                        uf.user.followStatus = 2;
                    }
                    else if (uf.user.followStatus == 1) {
                        uf.user.followStatus = 0;
                    }
                    break;
                }
            }
            break;
        }
    }

    @Override
    protected void handleUIData(int cmd, UserFollow[] datas, CallbackData callbackData) {
        // From here on, uiData and srcData are the same list object, so a later change to one
        // shows in the other.
        uiData = srcData;
    }
}
