/*
 * Searches users by a text key, optionally limited to one tour, and pages through the results by
 * the count of loaded users. search stores the key, and the tourId when one is given, then calls
 * refresh. A positive tourId makes refresh and getMore call the proxy overloads that take it.
 * Follow requests carry the user id and flag in callback data, and the reply changes that user's
 * followStatus in the list that srcData and uiData share.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.proxy.SearchUserProxy;
import com.dallarel.app.proxy.UserProfileProxy;
import com.dallarel.data.SimpleUser;
import com.dallarel.util.api.APIUtil;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class SearchUserModel extends AbstractListModel<SimpleUser, SimpleUser> 
        implements APIUtil.CompareT<SimpleUser> {

    /**
     * Zero means no tour filter. search(key) does not reset it, so a tour set by search(key,
     * tourId) still applies to later key-only searches.
     */
    private long tourId;
    /**
     * Public and read by every request, so setting it directly changes what the next refresh or
     * getMore asks for.
     */
    public String key;

    public SearchUserModel(RequestHandler toUIHandler) {
        super(toUIHandler, SimpleUser[].class);
    }

    public SearchUserModel(RequestHandler toUIHandler, int reqLength) {
        super(toUIHandler, reqLength, SimpleUser[].class);
    }

    @Override
    public void refresh() {
        
        SearchUserProxy p = new SearchUserProxy(ReqCommand.REQ_SEARCH_USER,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        
        if (tourId > 0) {
            p.refresh(0, reqLength, key, tourId);
        }
        else {
            p.refresh(0, reqLength, key);
        }
        
        sendProxy(p, false);
        
    }
    
    @Override
    public void update() {
        // Update sends the same first-page request as refresh.
        refresh();
    }

    public void search(String key) {
        this.key = key;
        refresh();
    }
    
    public void search(String key, long tourId) {
        this.tourId = tourId;
        this.key = key;
        refresh();
    }

    @Override
    public void getMore() {
        SearchUserProxy p = new SearchUserProxy(ReqCommand.REQ_MORE_SEARCH_USER,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        
        if (tourId > 0) {
            // The number of loaded users is the offset; for example, after one page of 20 the next
            // request starts at 20.
            p.getMore(srcData.size(), reqLength, key, tourId);
        }
        else {
            p.getMore(srcData.size(), reqLength, key);
        }
        sendProxy(p);
    }

    public void setFollow(long userId, boolean follow) {
        UserProfileProxy p = new UserProfileProxy(ReqCommand.REQ_SET_USER_FOLLOW,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        
        p.setFollowSomebody(userId, follow ? "true" : "");
        // The "userId" and "follow" keys must match the ones read in changeUserStatus.
        p.setCallbackData(new String[] { "userId", "follow" }, new Object[] { userId, follow });
        sendProxy(p);
    }

    @Override
    protected void handleSrcData(int cmd, SimpleUser[] datas, CallbackData callbackData) {
        switch (cmd) {
        case ReqCommand.REQ_SEARCH_USER:
            // A new search clears the list and falls through to append; a more reply only appends.
            srcData.clear();
        case ReqCommand.REQ_MORE_SEARCH_USER:
            srcData.addAll(Arrays.asList(datas));
            break;
        case ReqCommand.REQ_SET_USER_FOLLOW:
            changeUserStatus(callbackData);
            break;
        }
    }

    @Override
    protected void handleUIData(int cmd, SimpleUser[] datas, CallbackData callbackData) {
        // uiData becomes the same list object as srcData.
        uiData = srcData;
    }

    @Override
    public boolean compare(SimpleUser first, SimpleUser second) {
        return first != null && second != null && first.userid == second.userid;
    }
    
    private void changeUserStatus(CallbackData callbackData) {
        try {
            // The id comes back as a string and is parsed; a parse failure or any other exception
            // is caught and printed, which leaves every status unchanged.
            long userid = Long.parseLong(callbackData.get("userId"));
            
            if (null == uiData) return;
            
            for (SimpleUser user : uiData) {
                if (user.userid == userid) {
                    // A follow maps the status through changeStatus, while an unfollow uses the
                    // proxy's helper.
                    user.followStatus = Boolean.parseBoolean(callbackData.get("follow"))
                            ? changeStatus(user.followStatus)
                            : UserProfileProxy.changeStatusByUnfollowHim(user.followStatus);
                    break;
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a status for a follow: 2 becomes 3, while 1, 3 and 4 stay as they are, and any other
     * value becomes 1.
     */
    private int changeStatus(int status) {
        int result;
        switch (status) {
        case 1:
            result = 1;
            break;
        case 2:
            result = 3;
            break;
        case 4:
            result = 4;
            break;
        case 3:
            result = 3;
            break;
        default:
            result = 1;
        }
        return result;
    }
}
