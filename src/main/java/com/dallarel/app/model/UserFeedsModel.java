/*
 * Pages through one user's feed timeline, reusing MyFeedsModel's list handling with requests aimed
 * at userId. refresh and update both ask for the first page from offset "0" under different
 * commands, and getMore continues from the base class's start offset.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.me.MyFeedsModel;
import com.dallarel.app.proxy.UserFeedsProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

/**
 * 获取用户时间轴
 * 
 */
public class UserFeedsModel extends MyFeedsModel {
    public static int REQ_LEN = 40;
    int startLen = 0;
    private String offlineKey = null;
    /**
     * 秀作者 Id
     */
    private long userId;

    public UserFeedsModel(long userId, RequestHandler toUIHandler, int reqLength) {
        super(toUIHandler, reqLength);
        this.userId = userId;
    }

    public UserFeedsModel(long userId, RequestHandler toUIHandler, int reqLength, String offlineKey) {
        // Only this constructor stores the key, which turns on offline caching below.
        super(toUIHandler, reqLength, offlineKey);
        this.offlineKey = offlineKey;
        this.userId = userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public void refresh() {
        UserFeedsProxy p = new UserFeedsProxy(ReqCommand.REQ_GET_MY_DYNAMIC, AbstractProxy.REQUEST_METHOD.APACHE_GET, this, referData);
        p.refresh(userId,"0", reqLength, 1);
        // Sent with false as its second argument, unlike getMore and update, and with referData
        // attached.
        sendProxy(p, false);
    }

    @Override
    public void getMore() {
        int index = srcData.size() - 1;
        // An empty list gives nothing to continue from, so no request is sent.
        if (index >= 0) {
            UserFeedsProxy p = new UserFeedsProxy(ReqCommand.REQ_MORE_MY_DYNAMIC, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
            p.getMore(userId, start, reqLength);
            sendProxy(p);
        }
    }

    @Override
    public void update() {
        UserFeedsProxy p = new UserFeedsProxy(ReqCommand.REQ_UPDATE_MY_DYNAMIC, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.refresh(userId, "0", reqLength, 1);
        sendProxy(p);
    }

    @Override
    public boolean isCanOperateOfflineData(int cmd) {
        // Offline data is used only when a key was given in the constructor.
        return offlineKey != null ? super.isCanOperateOfflineData(cmd) : false;
    }
}
