/*
 * Loads the user's feed in pages through MyFeedsProxy and also sends like requests for records.
 * The command of each response decides what happens. The get and update commands clear srcData and
 * uiData, every page is then appended to both, and a non-empty get or update page stores the
 * dyncid of its first item as lastFeedId in shared preferences. Only the get command may work with
 * offline data, which the length-based constructors key as "mynewfeed" by default.
 */
package com.dallarel.app.model.me;

import com.dallarel.app.DallarelApplication;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractCommonListModel;
import com.dallarel.app.proxy.LikeRecordProxy;
import com.dallarel.app.proxy.MyFeedsProxy;
import com.dallarel.app.response.FeedDataResponse;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.feed.FeedData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.dallarel.storage.preference.SharedPreferenceUtil;

import java.util.Arrays;
import java.util.List;

public class MyFeedsModel extends AbstractCommonListModel<FeedData, FeedData, FeedDataResponse> {

    static final String offlineKey = "mynewfeed";
    /**
     * Public and not final, so changing it alters the page size of models built later with the
     * one-argument constructor.
     */
    public static int REQ_LEN = 40;

    public MyFeedsModel(RequestHandler toUIHandler) {
        super(toUIHandler, REQ_LEN , FeedDataResponse.class, offlineKey);
    }

    public MyFeedsModel(RequestHandler toUIHandler, ClickReferData refer) {
        // Uses the shorter parent constructor, so no page length or offline key is passed from
        // here. referData is then kept for refresh.
        super(toUIHandler, FeedDataResponse.class);
        referData = refer;
    }

    public MyFeedsModel(RequestHandler toUIHandler, int length){
        super(toUIHandler, length, FeedDataResponse.class,offlineKey);
    }

    public MyFeedsModel(RequestHandler toUIHandler, int length, String offlineKey){
          super(toUIHandler, length, FeedDataResponse.class, offlineKey);
      }


    @Override
    public void refresh() {
        MyFeedsProxy p = new MyFeedsProxy(ReqCommand.REQ_GET_MY_DYNAMIC,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this,referData);
        p.refresh("0", reqLength, 1);
        sendProxy(p);
    }

    @Override
    public void update() {
        // Same request as refresh but without referData, and under the update command.
        MyFeedsProxy p = new
                MyFeedsProxy(ReqCommand.REQ_UPDATE_MY_DYNAMIC,
                        AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.refresh("0", reqLength, 1);
        sendProxy(p);

    }

    @Override
    public void getMore() {
        // last serves only as an emptiness check: while nothing is loaded, no more-request is
        // sent.
        int last = srcData.size() - 1;
        if (last >= 0) {
            MyFeedsProxy p = new MyFeedsProxy(ReqCommand.REQ_MORE_MY_DYNAMIC,
                    AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
            // Continues from the inherited start value.
            p.getMore(start, reqLength);
            sendProxy(p);
        }

    }

    @Override
    protected void handleSrcData(int cmd, FeedData[] datas, CallbackData callbackData) {
        switch (cmd) {
        case ReqCommand.REQ_GET_MY_DYNAMIC:
        case ReqCommand.REQ_UPDATE_MY_DYNAMIC:
            // Falls through: first-page commands empty the list, and then all three commands
            // append.
            srcData.clear();
        case ReqCommand.REQ_MORE_MY_DYNAMIC:
            srcData.addAll(Arrays.asList(datas));
            break;
        }

    }

    @Override
    protected void handleUIData(int cmd, FeedData[] datas,
            CallbackData callbackData) {
        switch (cmd) {
        case ReqCommand.REQ_GET_MY_DYNAMIC:
        case ReqCommand.REQ_UPDATE_MY_DYNAMIC:// 请求最新动态--清楚己有数据，更新最新数据
            // Falls through in the same way for the UI list, which doHandleData then fills.
            uiData.clear();
        case ReqCommand.REQ_MORE_MY_DYNAMIC:// 请求更多
            doHandleData(datas, cmd);
            break;
        }

    }

    private void doHandleData(FeedData[] datas, int cmd) {

        for (int i=0;  i<datas.length; i++) {
            uiData.add(datas[i]);
        }

        // Only get and update responses with at least one item record the marker. For example, an
        // update returning dyncids 900 then 880 stores 900 under lastFeedId, while a more-response
        // leaves the stored value as it was.
        if(datas.length>0 && (cmd==ReqCommand.REQ_UPDATE_MY_DYNAMIC||cmd==ReqCommand.REQ_GET_MY_DYNAMIC)){
            SharedPreferenceUtil.saveKeyLongValue(
                    DallarelApplication.getInstance(),
                    "lastFeedId", datas[0].dyncid);
        }
    }

    @Override
    public boolean isCanOperateOfflineData(int cmd) {
        // Update and more commands return false, so only the plain get may use offline data.
        if (cmd  == ReqCommand.REQ_GET_MY_DYNAMIC) {
            return true;
        }

        return false;
    }

    public List<FeedData> getData() {
        // Returns the live uiData list, so later responses change what the caller holds.
        return uiData;
    }


    public void likeRecord(long recordId, boolean isLike){
        LikeRecordProxy p = new LikeRecordProxy(ReqCommand.REQ_LIKE_RECORD,
                AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
        // Sends 1 as the third argument, while the two methods below send 15 and 16 to command 57.
        p.execute(recordId, isLike,1);
        sendProxy(p);
    }
	public void likeWantGoRecord(long wantId, boolean isLike){
		LikeRecordProxy p = new LikeRecordProxy(57,
				AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
		p.execute(wantId, isLike,15);
		sendProxy(p);
	}
	public void likeVisitedRecord(long wantId, boolean isLike){
		LikeRecordProxy p = new LikeRecordProxy(57,
				AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
		p.execute(wantId, isLike,16);
		sendProxy(p);
	}
}
