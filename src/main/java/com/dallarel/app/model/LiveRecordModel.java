/*
 * Loads live record items page by page and turns each one into a FlowTag for display. refresh and
 * update send the same first-page request, and getMore asks for the page after the last loaded
 * item. handleSrcData and handleUIData then rebuild or extend srcData and uiData in step.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.LiveRecordProxy;
import com.dallarel.data.RecordItem;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.widget.FlowTag;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class LiveRecordModel extends AbstractListModel<RecordItem,FlowTag> {


    public LiveRecordModel(RequestHandler toUIHandler, int reqLength) {
        super(toUIHandler, reqLength, RecordItem[].class, "v3LiveRecords");
    }

    @Override
    public void refresh() {
        LiveRecordProxy p = new LiveRecordProxy(
                ReqCommand.REQ_GET_LIVE_RECORD_ITEMS,
                AbstractProxy.REQUEST_METHOD.APACHE_GET,
                this);
        // Same first-page request as update, so both replace the list when the reply arrives.
        p.reqLiveRecordDatas(0L, reqLength, 1);
        sendProxy(p);
    }

    @Override
    public void update() {
        LiveRecordProxy p = new LiveRecordProxy(
                ReqCommand.REQ_GET_LIVE_RECORD_ITEMS,
                AbstractProxy.REQUEST_METHOD.APACHE_GET,
                this);
        p.reqLiveRecordDatas(0L, reqLength, 1);
        sendProxy(p);
    }
    
    @Override
    public boolean isCanOperateOfflineData(int cmd) {
        switch (cmd) {
        // Only the first-page command may use offline data; requests for more pages return false.
        case ReqCommand.REQ_GET_LIVE_RECORD_ITEMS:
            return true;
        }
        return false;
    }

    @Override
    public void getMore() {
        LiveRecordProxy p = new LiveRecordProxy(
                ReqCommand.REQ_MORE_LIVE_RECORD_ITEMS,
                AbstractProxy.REQUEST_METHOD.APACHE_GET,
                this);
        // Keys the next page on the id of the last item in srcData, so at least one item must
        // already be loaded.
        p.getMoreLiveRecordDatas(srcData.get(srcData.size()-1).id, reqLength);
        sendProxy(p);
    }

    @Override
    protected void handleSrcData(int cmd, RecordItem[] data,
            CallbackData outData) {
        switch(cmd) {
        case ReqCommand.REQ_GET_LIVE_RECORD_ITEMS:
            // Fall-through: a first page clears the list before appending, while a later page only
            // appends.
            srcData.clear();
        case ReqCommand.REQ_MORE_LIVE_RECORD_ITEMS:
            srcData.addAll(Arrays.asList(data));
            break;
        }
        
    }

    @Override
    protected void handleUIData(int cmd, RecordItem[] data,
            CallbackData outData) {
        switch (cmd) {
        case ReqCommand.REQ_GET_LIVE_RECORD_ITEMS:
            uiData.clear();
        case ReqCommand.REQ_MORE_LIVE_RECORD_ITEMS:
            for (int i = 0;i < data.length; i++) {
                FlowTag flowTag = new FlowTag();
                flowTag.setRecord(data[i].pic);
                // Each FlowTag keeps the record's pic and a URL built from that pic's domain and
                // file.
                flowTag.setUrl(PicUrlUtil.getLiveRecordUrl(data[i].pic.picdomain, data[i].pic.picfile));
                uiData.add(flowTag);
            }
            break;
        }
    }

}
