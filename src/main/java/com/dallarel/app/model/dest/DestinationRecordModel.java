/*
 * Loads the records for one destination in pages and turns each record into a FlowTag for display.
 * refresh and update send the same first-page request, and getMore asks for the next page starting
 * after the records already held. Each reply fills two lists: srcData keeps the raw records, and
 * uiData gets one FlowTag per record with its picture URL.
 */
package com.dallarel.app.model.dest;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.proxy.DestinationRecordProxy;
import com.dallarel.data.feed.Record;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.widget.FlowTag;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class DestinationRecordModel extends AbstractListModel<Record, FlowTag> {

	public long destId;
	
	public DestinationRecordModel(RequestHandler toUIHandler, int reqLength,long targetId) {
		super(toUIHandler, reqLength, Record[].class);
		destId = targetId;
	}
	
	@Override
	public void refresh() {
		DestinationRecordProxy p = new DestinationRecordProxy(ReqCommand.REQ_GET_DESTINATION_RECORDS,AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
			// Starts at offset 0, so the reply clears both lists before filling them.
			p.refresh(destId,0, reqLength, 1);
		sendProxy(p);
	}

	@Override
	public void update() {
		// Sends the same command as refresh, so update also throws away the records already
		// loaded.
		DestinationRecordProxy p = new DestinationRecordProxy(ReqCommand.REQ_GET_DESTINATION_RECORDS,AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.refresh(destId,0, reqLength, 1);
		sendProxy(p);
	}

	@Override
	public void getMore() {
		DestinationRecordProxy p = new DestinationRecordProxy(ReqCommand.REQ_MORE_DESTINATION_RECORDS,AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
				// The count already held is the next offset: with 20 records loaded, the next page
				// starts at 20.
				p.getMore(destId,srcData.size(), reqLength);
		sendProxy(p);
	}
    
	@Override
	protected void handleSrcData(int cmd, Record[] d,CallbackData callbackData) {
		
		switch(cmd){
		case ReqCommand.REQ_GET_DESTINATION_RECORDS:
			srcData.clear();
		case ReqCommand.REQ_MORE_DESTINATION_RECORDS:
			srcData.addAll(Arrays.asList(d));
			break;
		}
	}

	@Override
	protected void handleUIData(int cmd, Record[] d,CallbackData callbackData) {

		// uiData is a list separate from srcData here, so it is cleared and filled on its own,
		// following the same get or more split.
		switch(cmd){
		case ReqCommand.REQ_GET_DESTINATION_RECORDS:
			uiData.clear();
		case ReqCommand.REQ_MORE_DESTINATION_RECORDS:
		    FlowTag flowTag;
		    for(int i=0;i<d.length;i++){
		        flowTag = new FlowTag();
		        flowTag.setRecord(d[i]);
		        // The picture URL is built from the picdomain and picfile of the record.
		        flowTag.setUrl(PicUrlUtil.getLiveRecordUrl(d[i].picdomain, d[i].picfile));
				uiData.add(flowTag);
			}
			break;
		}
		
	}

}
