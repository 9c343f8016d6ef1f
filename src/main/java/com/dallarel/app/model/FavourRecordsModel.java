/*
 * Keeps a paged list of favourite records, either the current account's or another user's, and
 * applies favourite-related replies to it. A userId of 0 selects the proxy calls without a user
 * id; any other value is passed on. cancelFavourRecord sends an unlike request whose reply removes
 * the matching record locally. The FAV_RECORDS_KEY given to the base constructor, together with
 * isCanOperateOfflineData, lets first-page results count as offline data only when the list
 * belongs to the account user.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.FavRecordProxy;
import com.dallarel.app.proxy.LikeRecordProxy;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.RecordItem;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;
import java.util.Iterator;

public class FavourRecordsModel extends AbstractListModel<RecordItem,RecordItem> {
    public static final String FAV_RECORDS_KEY = "myFavRecords";
    public long userId;

    public FavourRecordsModel(ReqHandler toUIHandler) {
        // Defaults to userId 0 and pages of 20.
        this(toUIHandler, 0, 20);
    }

    public FavourRecordsModel(ReqHandler toUIHandler, long userId, int reqLength) {
        super(toUIHandler,reqLength, RecordItem[].class, FAV_RECORDS_KEY);
        this.userId = userId;
    }

    public void cancelFavourRecord(long recordId) {
        LikeRecordProxy p = new LikeRecordProxy(ReqCommand.REQ_LIKE_RECORD,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        // false is passed as the like flag, so this request withdraws the favourite. The record id
        // also goes into the callback data for the reply handler.
        p.execute(recordId, false, 1);
        p.setCallbackData(new String[] {"id"}, new Object[] {recordId});
        sendProxy(p);
    }

    @Override
    public void refresh() {
        FavRecordProxy p = new FavRecordProxy(ReqCommand.REQ_GET_MY_FAV_RECORDS,
                AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
        // userId 0 uses the three-argument refresh with no user id; userId 42, for example, sends
        // refresh(42, 0, 1, reqLength) instead.
        if (userId == 0)
            p.refresh(0,1,reqLength);
        else
            p.refresh(userId, 0, 1, reqLength);
        sendProxy(p);
    }

    @Override
    public void update() {
        FavRecordProxy p = new FavRecordProxy(ReqCommand.REQ_UPDATE_MY_FAV_RECORDS,
                AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
        if (userId == 0)
            p.refresh(0,1,reqLength);
        else
            p.refresh(userId, 0, 1, reqLength);
        sendProxy(p);
    }

    @Override
    public void getMore() {
        // The last item's id is the paging cursor, so nothing is sent while srcData is empty.
        if (srcData.isEmpty())
            return;
        FavRecordProxy p = new FavRecordProxy(ReqCommand.REQ_MORE_MY_FAV_RECORDS,
                AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
        // The cursor is the id of the last RecordItem, with the same userId split as in refresh.
        if (userId == 0)
            p.getMore(srcData.get(srcData.size()-1).id, reqLength);
        else
            p.getMore(userId, srcData.get(srcData.size()-1).id, reqLength);
        sendProxy(p);
    }

    @Override
    protected void handleSrcData(int cmd, RecordItem[] datas, CallbackData callbackData) {
        Iterator<RecordItem> iter;
        switch(cmd)
        {
            // 88 and 90 replace the list and fall through to 89, which only appends.
            case ReqCommand.REQ_UPDATE_MY_FAV_RECORDS:
            case ReqCommand.REQ_GET_MY_FAV_RECORDS:
                srcData.clear();
            case ReqCommand.REQ_MORE_MY_FAV_RECORDS:
                srcData.addAll(Arrays.asList(datas));
                break;
            case ReqCommand.REQ_LIKE_RECORD:
                // The record id comes from the callback data set by cancelFavourRecord, and is 0
                // if absent.
                final long id = callbackData.get("id", 0L);
                for (iter = this.srcData.iterator(); iter.hasNext(); ) {
                    RecordItem pi = iter.next();
                    // The match uses each record's pic.picid. The first match is removed and the
                    // method returns at once, so the iterator is never advanced after the list
                    // changes.
                    if (pi.pic.picid == id) {
                        srcData.remove(pi);
                        return;
                    }
                }
                break;
            default:
        }
    }

    @Override
    protected void handleUIData(int cmd, RecordItem[] datas, CallbackData callbackData) {
        uiData = srcData;
    }

    @Override
    public boolean isCanOperateOfflineData(int cmd) {
        switch (cmd) {
            case ReqCommand.REQ_GET_MY_FAV_RECORDS:
                // Returns true only for a first-page request whose userId equals the account id
                // from AccountConfig. Every other command, and any other user, gives false.
                if (this.userId == AccountConfig.getUserIdForLong())
                    return true;
                break;
        }
        return false;
    }
}
